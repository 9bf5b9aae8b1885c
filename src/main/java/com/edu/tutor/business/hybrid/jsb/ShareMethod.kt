/*
 * Handles a share request from web content over the bridge, and only the wechat and wechat_moments
 * channels are actually shared. For those channels it first checks that WeChat is installed. Then,
 * on an IO coroutine, it either downloads a thumbnail through Fresco or shares at once, with
 * content built by buildShareContent from toShareType, resolveContent and loadIconBitmap. Each
 * outcome sets channel, a status (0 success, 1 WeChat missing, 2 failure) and a message on the
 * ShareResultModel passed to the callback.
 */
package com.edu.tutor.business.hybrid.jsb

import android.graphics.Bitmap
import com.bytedance.edu.tutor.async.AsyncRunner.runSafely as safeRun
import com.bytedance.edu.tutor.files.FileUtils2
import com.bytedance.edu.tutor.share.TutorShare
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.util.BitmapUtils
import com.bytedance.edu.tutor.util.FrescoImageLoader
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsShareMethodIDL
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsShareMethodIDL.ShareParamModel
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsShareMethodIDL.ShareResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2 as c
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.middleware.share.TutorShareChannel
import com.edu.tutor.middleware.share.TutorShareType
import com.edu.tutor.middleware.share.const_.TutorShareContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The class holds no fields, so every request is worked out only from its params, and handle
 * simply forwards to handleShare.
 */
class ShareMethodIDL : AbsShareMethodIDL() {
    fun handleShare(
        bridgeContext: BridgeContext,
        params: ShareParamModel,
        callback: CompletionBlock<ShareResultModel>
    ) {
        // 记录分享起点
        TutorLogger.debug("TUTOR_HYBRID_TAG", "ShareMethodIDL start channel=${params.channel} contentType=${params.contentType} ")
        // Throwables given to onError go to the callback as -1 together with the throwable's text,
        // instead of a ShareResultModel.
        safeRun({
            when (params.channel) {
                "wechat", "wechat_moments" -> {
                    // This check runs before any coroutine starts, so a missing WeChat app answers
                    // status 1 without building content or loading any image.
                    if (!TutorShare.checkWxAppState()) {
                        callback.a((c.a(ShareResultModel::class) as ShareResultModel).apply {
                            channel = params.channel
                            status = 1
                            msg = "未安装微信，分享失败"
                        })
                        // Returns only from the safeRun lambda, which means no coroutine is
                        // launched for this request.
                        return@safeRun
                    }

                    // Sharing and base64 decoding run on the IO dispatcher rather than the
                    // caller's thread, so the result may arrive after handleShare has returned.
                    CoroutineScope(Dispatchers.IO).launch {
                        when {
                            // A download is needed for image_url, whose content is the image
                            // address, and for web_url with iconType url, whose icon is the
                            // thumbnail address. A web_url with a base64 icon falls to the else
                            // branch and is decoded in loadIconBitmap instead.
                            params.contentType == "image_url" || (params.contentType == "web_url" && params.iconType == "url") -> {
                                // 需要下载缩略图
                                val imageUrl = if (params.contentType == "image_url") params.content else params.icon
                                // A null address is passed on as an empty string. On success the
                                // built content is copied with the downloaded bitmap, which
                                // replaces the null that loadIconBitmap returns for these
                                // non-base64 cases.
                                FrescoImageLoader.loadImage(
                                    context(),
                                    imageUrl ?: "",
                                    { bitmap ->
                                        // 构建分享内容并调用分享
                                        val shareContent = TutorShare.shareContent(
                                            resolveChannel(params),
                                            toShareType(params.contentType),
                                            buildShareContent(params.contentType, params).copy(imageBitmap = bitmap)
                                        )

                                        callback.a((c.a(ShareResultModel::class) as ShareResultModel).apply {
                                            channel = params.channel
                                            // shareContent is the Boolean returned by
                                            // TutorShare.shareContent: true gives status 0 and
                                            // false gives status 2.
                                            status = if (shareContent) 0 else 2
                                            msg = if (shareContent) "分享成功" else "分享失败"
                                        })
                                    },
                                    { error ->
                                        // 图片加载失败
                                        callback.a((c.a(ShareResultModel::class) as ShareResultModel).apply {
                                            channel = params.channel
                                            // The error value is not inspected, so every load
                                            // failure reports the same status 2 message.
                                            status = 2
                                            msg = "图片下载失败"
                                        })
                                    }
                                )
                            }
                            else -> {
                                // 不需要下载缩略图，直接构建分享内容
                                val shareContent = TutorShare.shareContent(
                                    resolveChannel(params),
                                    toShareType(params.contentType),
                                    buildShareContent(params.contentType, params)
                                )

                                callback.a((c.a(ShareResultModel::class) as ShareResultModel).apply {
                                    channel = params.channel
                                    status = if (shareContent) 0 else 2
                                    msg = if (shareContent) "分享成功" else "分享失败"
                                })
                            }
                        }
                    }
                }
                else -> {
                    // Any other channel, null included, is answered as a parameter error without
                    // calling the share SDK.
                    callback.a((c.a(ShareResultModel::class) as ShareResultModel).apply {
                        channel = params.channel
                        status = 2
                        msg = "参数错误"
                    })
                }
            }
        }, "TUTOR_HYBRID_TAG", onError = {
            callback.a(-1, it.toString())
        })
    }

    /**
     * handleShare reaches this only with wechat or wechat_moments, so on that path the SdkSystem
     * fallback is not chosen.
     */
    fun resolveChannel(param: ShareParamModel): TutorShareChannel = when(param.channel) {
        "wechat" -> TutorShareChannel.WeChat
        "wechat_moments" -> TutorShareChannel.WeChatMoments
        else -> TutorShareChannel.SdkSystem
    }

    /**
     * image_url and image_base64 both map to IMAGE, while text, null and unknown types fall back
     * to TEXT.
     */
    fun toShareType(type: String?): TutorShareType = when (type) {
        "web_url"-> TutorShareType.URL
        "image_url" -> TutorShareType.IMAGE
        "image_base64" -> TutorShareType.IMAGE
        "file" -> TutorShareType.FILE
        else -> TutorShareType.TEXT
    }

    /**
     * Every branch calls loadIconBitmap, so a base64 image or icon is decoded here, and null title
     * or desc become empty strings.
     */
    fun buildShareContent(type: String?, param: ShareParamModel): TutorShareContent {
        val tutorShareType = toShareType(type)

        return when (tutorShareType) {
            TutorShareType.TEXT -> TutorShareContent (
                imageBitmap = loadIconBitmap(type, param.content, param.icon?:"", param.iconType),
                textContent = resolveContent(param),
                title = param.title?:"",
                text = param.desc?:""
            )

            TutorShareType.URL -> TutorShareContent (
                imageBitmap = loadIconBitmap(type, param.content, param.icon?:"", param.iconType),
                linkUrl = resolveContent(param),
                title = param.title?:"",
                text = param.desc?:""
            )
            // fileUrl is the raw content, and fileName falls back to a fixed label when FileUtils2
            // returns null.
            TutorShareType.FILE -> {
                val resolveContent = resolveContent(param)
                val fileName = FileUtils2.getFileName(resolveContent)?:"文件"
                TutorShareContent (
                    imageBitmap = loadIconBitmap(type, param.content, param.icon?:"", param.iconType),
                    fileUrl = resolveContent,
                    fileName = fileName,
                    title = param.title?:"",
                    text = param.desc?:""
                )}
            else ->{
                // IMAGE lands here. For image_base64 the bitmap is the decoded content and
                // textContent is empty, because resolveContent returns an empty string for image
                // types.
                TutorShareContent (
                    imageBitmap = loadIconBitmap(type, param.content, param.icon?:"", param.iconType),
                    textContent = resolveContent(param),
                    title = param.title?:"",
                    text = param.desc?:""
                )
            }
        }

    }

    private fun loadIconBitmap(type: String?, content: String, icon: String, iconType: String?
    ): Bitmap? {
        // Picks the base64 payload: the content for image_base64, the icon for web_url with
        // iconType base64, and an empty string in every other case.
        val imageStr = when {
            type == "image_base64" -> {
                if(content.isNotEmpty()){
                    // A data URI such as data:image/png;base64,AAAA is split at commas and its
                    // second piece, AAAA, is kept. A bare base64 string is used as it is.
                    if (content.startsWith("data:image/")) {
                        TutorLogger.debug("TUTOR_HYBRID_TAG", "getImageBitmap image split")
                        content.split(",")[1]
                    } else {
                        content
                    }
                } else {
                    ""
                }
            }
            type == "web_url" && iconType == "base64" -> {
                if(icon.isNotEmpty()){
                    if (icon.startsWith("data:image/")) {
                        TutorLogger.debug("TUTOR_HYBRID_TAG", "getImageBitmap icon split")
                        icon.split(",")[1]
                    } else {
                        icon
                    }
                } else {
                    ""
                }
            }
            else -> ""
        }

        // An empty payload skips decoding and yields null, which leaves the share content without
        // a bitmap unless a download supplies one.
        return if (imageStr.isNotEmpty()) {
            BitmapUtils.decodeBase64(imageStr)
        } else {
            null
        }
    }

    /**
     * Only web_url, text and file carry a usable address or text in content, so image types and
     * unknown types yield an empty string.
     */
    private fun resolveContent(param: ShareParamModel): String {
        return when(param.contentType) {
            "web_url", "text", "file" -> param.content
            else -> ""
        }
    }

    override fun handle(
        bridgeContext: BridgeContext,
        params: ShareParamModel,
        callback: CompletionBlock<ShareResultModel>
    ) {
        // This is the bridge entry point, and for WeChat channels the callback is usually invoked
        // later from the coroutine rather than before this returns.
        return handleShare(bridgeContext, params, callback)
    }
}
