/*
 * An ICallRepo with an empty body, so it uses only the interface's defaults.
 */
package com.bytedance.edu.tutor.im.business.contract.impl

import com.bytedance.edu.tutor.biz.call.ICallRepo

class BusinessAdapter : ICallRepo {


}
