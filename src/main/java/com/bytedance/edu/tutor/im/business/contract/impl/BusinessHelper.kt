/*
 * An empty class that declares no state or behavior.
 */
package com.bytedance.edu.tutor.im.business.contract.impl

class BusinessHelper {

}
