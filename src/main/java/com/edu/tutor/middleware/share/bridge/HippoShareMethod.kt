/*
 * Bridge handler that lets web content share one piece of content. It checks the params, picks a
 * share type from the type string and wraps the content string as the image, video and file URL at
 * once. It then passes this to TutorShareManager on a fixed channel and reports the boolean result
 * through the callback. Any exception becomes a failure with code -1.
 */
package com.edu.tutor.middleware.share.bridge

import com.bytedance.edu.tutor.files.FileUtils2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsHippoShareMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent
import com.edu.tutor.middleware.share.manager.TutorShareManager
import com.edu.tutor.middleware.share.util.TutorShareLog

class HippoShareMethod : AbsHippoShareMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: HippoShareParamModel,
        callback: CompletionBlock<HippoShareResultModel>
    ) {
        try {
            TutorShareLog.showShareLogToast("HippoShareMethodIDL")
            // Both type and content must be non-empty; text is only written to the log and is
            // never required.
            if (params.type.isEmpty() || params.content.isEmpty()) {
                callback.onFailure(-1, "error: params is empty!")
                return
            }
            // The channel is fixed here, so the bridge params cannot choose a destination.
            val channel = TutorShareChannel.SdkSystem
            // An unrecognised type string, for example "Pdf", falls back to FILE instead of
            // failing.
            val shareType = TutorShareType.parseType(params.type) ?: TutorShareType.FILE
            // The same content string fills every URL field, so whichever field the chosen type
            // reads receives it. When getFileName gives null, the file name falls back to a fixed
            // label.
            val shareContent = TutorShareContent(
                imageUrl = params.content,
                videoUrl = params.content,
                fileUrl = params.content,
                fileName = FileUtils2.getFileName(params.content) ?: "文件"
            )
            val share = TutorShareManager.shareContent(
                channel,
                shareType,
                shareContent
            )
            val message = "HippoShareMethodIDL state=$share, " +
                    "content:${params.content}, title:${params.text}."
            TutorShareLog.log(message)
            if (share) {
                callback.onSuccess(c_2.a(HippoShareResultModel::class))
            } else {
                callback.onFailure(-1, "error: open share failed")
            }
        } catch (e: Exception) {
            callback.onFailure(-1, e.toString())
        }
    }
}
