/*
 * Marks a result model as successful by casting it to the open-feedback-panel result type and
 * setting errCode to 0.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseResultModel

class SetSuccessErrCode : Function1<XBaseResultModel, Unit?>{
    override fun invoke(it: XBaseResultModel) {
        it as AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelResultModel
        it.errCode = 0
    }
}
