package com.bytedance.edu.tutor.xbridge.method

import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsCameraMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

/**
 * Opens the photo screen in its item-source mode (take or pick up to maxCount photos, which it
 * uploads) and answers the page with the photos' paths, their upload keys and the screen's VLM
 * result once the screen hands them back.
 */
class CameraMethod : AbsCameraMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: CameraParamModel, callback: CompletionBlock<CameraResultModel>) {
        val activity = bridgeContext.ownerActivity
        if (activity == null || activity.isFinishing) {
            callback.onFailure(0, "no page to open the camera from")
            return
        }
        val extras = mutableMapOf("maxCount" to params.maxCount.toInt().toString())
        val pageName: String? = params.pageName
        pageName?.takeIf { it.isNotEmpty() }?.let { extras["custom_page_name"] = it }
        params.scene?.takeIf { it.isNotEmpty() }?.let { extras["scene"] = it }
        // The photo screen reads keys already uploaded as one string joined with "|".
        params.imgKeyList?.takeIf { it.isNotEmpty() }?.let { extras["imgKeysJoinString"] = it.joinToString("|") }
        PhotoSearchSchemeModel.setResultCallback { result ->
            PhotoSearchSchemeModel.setResultCallback(null)
            callback.onSuccess(c_2.a(CameraResultModel::class).apply {
                imgUriList = result.imgUriList
                imgKeyList = result.imgKeyList
                vlmResult = result.vlmResult
                errCode = 0
            })
        }
        SchemeRouter.openRoma(
            PhotoSearchSchemeModel(
                enterType = EnterType.SubmitItemSource,
                enterFrom = EnterFrom.SubmitItemSource,
                schemaExtraParams = extras
            ),
            activity
        )
    }
}
