/*
 * Loads an image URL into a Fresco drawee view and adds URL rewriting, plain-http reporting, load
 * timing events and a cap on animation loops. setImageURL builds one controller builder whose
 * listener forwards submit, result and failure to the config's listener and counts animation loops
 * in variables captured per call. With no size settings it builds the request at once. Otherwise
 * it posts loadWithConfig, which picks target dimensions, asks rewriteImageUrl for a resized webp
 * suffix, adds a resizing postprocessor and hands everything to setLazySizeAttach.
 */
package com.bytedance.edu.tutor.image

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.image.listener.NoOpImageListener
import com.bytedance.edu.tutor.image.pipeline.ResizingBitmapProcessor
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.report.findTrackable
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.edu.tutor.guix.toast.ToastManager
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener as AnimationListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.setLazySizeAttach
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ss.android.agilelogger.ALog
import java.net.URL
import org.json.JSONObject

open class SimpleDrawViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {
    private val TAG = "SimpleDrawViewWrapper"
    /**
     * Each entry is matched only at the end of the URL because of its trailing $. It is appended
     * to a scheme-prefix pattern, both to decide whether onlyWebp may swap the extension and to
     * find the suffix that rewriteImageUrl replaces.
     */
    private val tplvPatterns = listOf(                              //正则表达式
        "(~tplv-b7oxb1d5cu-origin.[a-zA-Z]+)$",
        "(~tplv-b7oxb1d5cu-image.[a-zA-Z]+)$",
        "(~tplv-b7oxb1d5cu-shrink:(\\d+):(\\d+).[a-zA-Z]+)$",
        "(~tplv-vx43yiwzbd-image-v1:(\\d+):(\\d+).[a-zA-Z]+)$",
        "(~tplv-vx43yiwzbd-image.[a-zA-Z]+)$",
        "(~tplv-vx43yiwzbd-origin.[a-zA-Z]+)$"
    )
    //兜底参数
    private val fallbackTplvPatterns = listOf(
        "(~tplv-3co8z5y2f5-1:(\\d+):(\\d+).[a-zA-Z]+)$",
        "(~tplv-3co8z5y2f5-2.[a-zA-Z]+)$"
    )

    init {
        applyRoundedCorners()
    }

    fun setImageURL(
        urlString: String?,
        config: CustomImageConfigBuilder? = null,
        forceRefresh: Boolean = false,
        eventTraceInfo: Map<String, String>? = null,
        onAnimationComplete: ((String) -> Unit)? = null
    ) {
        Logger2.debug(TAG, "setImageURL urlString=$urlString")

        // The config is built before the null check. A missing builder falls back to
        // CustomImageConfigBuilder.create().
        val imageConfig = config?.build() ?: CustomImageConfigBuilder.create()
        // A null URL returns before any controller is set, so the view keeps whatever it already
        // showed.
        if (urlString == null) {
            return
        }
        val scene = eventTraceInfo?.get("scene") ?: ""
        val format = eventTraceInfo?.get("format") ?: ""
        // Events are sent only when both scene and format are non-empty. Otherwise trackStartTime
        // stays 0 and is never read.
        val traceEnable = scene.isNotEmpty() && format.isNotEmpty()
        var trackStartTime = 0L
        if (traceEnable) {
            TutorEventTracker.trackEvent("ait_image_load", JSONObject().apply {
                put("scene", scene)
                put("format", format)
            })
            trackStartTime = System.currentTimeMillis()
        }
        // Runs for every non-null URL before loading. It swallows its own exceptions, so a string
        // that is not a URL still gets loaded.
        reportHttpError(urlString)
        val controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(
                object : NoOpImageListener<Any>() {
                    override fun onSubmit(id: String?, callerContext: Any?) {
                        // onSuccess is reported when the request is submitted, before any image
                        // has arrived. A later failure still calls onFailure.
                        imageConfig.listener?.onSuccess()
                    }

                    override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                        Logger2.debug(TAG, "onFinalImageSet")
                        // These counters are fresh for each final image and are shared only by the
                        // listener below. maxLoop falls back to 1 when animationPlayCount is 0 or
                        // negative.
                        var currentLoop = 0;
                        var lastFrame = -1
                        var maxLoop = if (imageConfig.animationPlayCount > 0) imageConfig.animationPlayCount else 1
                        // 设置动画播放结束的监听
                        if (animatable is AnimatedDrawable2) {
                            val animationBackend: AnimatedDrawable2 = animatable as AnimatedDrawable2
                            // Stopping and clearing first leaves the new listener as the only
                            // observer of frames from this drawable.
                            animationBackend.stop()
                            animationBackend.setAnimationListener(null)
                            animationBackend.setAnimationListener(object : AnimationListener() {
                                override fun onAnimationStart(drawable: AnimatedDrawable2) {
                                    Logger2.debug(TAG, "onAnimationStart")
                                }

                                override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
                                    val maxFrame = drawable?.frameCount
                                    Logger2.debug(TAG, "onAnimationFrame：${frameNumber} maxFrame=${maxFrame} currentLoop=${currentLoop} maxLoops=${maxLoop}")
                                    // 接近最后一帧时记一次循环，达到循环上限后停止
                                    if (maxFrame == null || maxFrame == 0 || currentLoop >= maxLoop) {
                                        Logger2.debug(TAG, "ready to stop")
                                        drawable?.stop()
                                        (animatable as AnimatedDrawable2).stop()
                                        Logger2.debug(TAG, "onAnimationFrame stop")
                                    } else {
                                        // A loop is counted when the frame enters the last four
                                        // frames from below, or when the frame number does not
                                        // advance while in that tail. With frameCount 20 and
                                        // maxLoop 2: frame 16 after 15 gives currentLoop 1, frames
                                        // 17 to 19 add nothing, and the next pass's 16 gives 2.
                                        // The following frame then stops playback.
                                        if (frameNumber >= maxFrame - 4 && (lastFrame < maxFrame - 4 || frameNumber <= lastFrame)) {
                                            currentLoop++
                                            Logger2.debug(TAG, "onAnimationFrame")
                                        }
                                        lastFrame = frameNumber
                                    }
                                }

                                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                                    Logger2.debug(TAG, "onAnimationStop:" + drawable?.frameCount);
                                    // Fires on every stop seen after the listener is installed,
                                    // not only on the loop-cap stop, and always passes an empty
                                    // string.
                                    onAnimationComplete?.invoke("")
                                }

                                override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
                                    Logger2.debug(TAG, "onAnimationRepeat")
                                    if (currentLoop >= maxLoop) {
                                        Logger2.debug(TAG, "currentLoop >= maxLoops")
                                    }
                                }
                            })
                        }
                        // Called after the animation listener is installed, whether or not the
                        // image is animated.
                        imageConfig.listener?.onResult(imageInfo)
                        if (traceEnable) {
                            TutorEventTracker.trackEvent("ait_image_load", JSONObject().apply {
                                put("scene", scene)
                                put("format", format)
                                put("failed", 0)
                                put("duration", System.currentTimeMillis() - trackStartTime)
                            })
                        }
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        imageConfig.listener?.onFailure()
                        if (traceEnable) {
                            TutorEventTracker.trackEvent("ait_image_load", JSONObject().apply {
                                put("scene", scene)
                                put("format", format)
                                put("failed", 1)
                                // The duration is measured from the start event sent before
                                // loading, so it includes any time spent waiting for the post.
                                put("error", throwable?.message ?: "default error")
                                put("duration", System.currentTimeMillis() - trackStartTime)
                            })
                        }
                    }
                }
            )
            .setRetainImageOnFailure(forceRefresh)
            .setOldController(this.controller)
            .setCallerContext("" as Any)
            .setAutoPlayAnimations(true)
        // Any size setting, including source size alone, takes the deferred path. The plain path
        // below never applies a postprocessor or a URL resize.
        if (imageConfig.useViewSize || (imageConfig.viewTargetHeight > 0 && imageConfig.viewTargetWidth > 0) || (imageConfig.sourceTargetHeight > 0 && imageConfig.sourceTargetWidth > 0)) {
            // Deferring lets layout params and padding be read after the current message.
            // getTargetWidth and getTargetHeight depend on them when useViewSize is set.
            post {
                loadWithConfig(imageConfig, urlString, this, controller)
            }
        } else {
            val uri = if (imageConfig.onlyWebp) {
                // Counts how many templated suffixes match the URL. Any count above zero allows
                // the extension swap.
                val hitTplvCount = tplvPatterns.count { tplv -> Regex("^((https|http)?:\\/\\/)[^\\s]+${tplv}").containsMatchIn(urlString) }
                val originFormat = urlString.split(".").lastOrNull()
                if (originFormat != null && originFormat != "webp" && hitTplvCount > 0) {
                    // Example: a URL ending in one of tplvPatterns with ".png" has "png" removed
                    // from its end and "webp" appended. A URL already ending in "webp", or
                    // matching no pattern, is parsed unchanged.
                    Uri.parse(urlString.removeSuffix(originFormat) + "webp")
                } else {
                    Uri.parse(urlString)
                }
            } else {
                Uri.parse(urlString)
            }
            val request = ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(imageConfig.requestOption).build()
            // The controller assigned on the next line replaces the one set here. The view ends up
            // with the controller that carries the listener above.
            setImageRequest(request)
            this.controller = controller.setImageRequest(request).build()
        }
    }

    private fun reportHttpError(urlString: String) {
        try {
            val protocol = URL(urlString).protocol
            // Only the http scheme, in any letter case, is acted on. https and non-network schemes
            // pass silently.
            if (protocol?.equals("http", ignoreCase = true) == true) {
                val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
                // Local builds get a toast. Other builds record the URL and the page name under
                // http_image_error.
                if (appInfoService?.isLocal() == true) {
                    ToastManager.show("检测到非https图片 请联系研发修改")
                } else {
                    val ext = JSONObject().also {
                        it.put("url", urlString)
                        // pageName is null when no activity or trackable can be found from the
                        // view's context.
                        it.put("pageName", context?.let { context -> ActivityFinder.findActivity(context) }?.let { activity -> findTrackable(activity) }?.getPageName())
                    }
                    com.bytedance.apm.b_2.a("http_image_error", ext, null, null)
                }
            }
        } catch (e: Exception) {
            // Any failure, including a MalformedURLException for strings without a scheme, is only
            // logged.
            ALog.e("SimpleDrawViewWrapper", "check http error", e)
        }
    }

    //处理重写图片URL
    private fun rewriteImageUrl(originalUrl: String?, width: Int, height: Int, newTplv: String?): String? {
        // Input is a templated URL and a target template whose resize_width and resize_height
        // placeholders are filled with the given size. The method returns the first successful
        // replacement, or the original URL.
        if (originalUrl == null) return null

        try {
            for (tplv in tplvPatterns) {
                if (Regex("^((https|http)?:\\/\\/)[^\\s]+${tplv}").containsMatchIn(originalUrl)) {
                    // A matching suffix with a template not listed here yields null, and the loop
                    // moves on to the next pattern.
                    val replacedTplv = when (newTplv) {
                        "~tplv-b7oxb1d5cu-webpshrink:resize_width:resize_height.webp" -> "~tplv-b7oxb1d5cu-webpshrink:$width:$height.webp"
                        "~tplv-vx43yiwzbd-webp:resize_width:resize_height.webp" -> "~tplv-vx43yiwzbd-webp:$width:$height.webp"
                        "~tplv-b7oxb1d5cu-webp:resize_width:resize_height.webp" -> "~tplv-b7oxb1d5cu-webp:$width:$height.webp"
                        "~tplv-vx43yiwzbd-webpshrink:resize_width:resize_height.webp" -> "~tplv-vx43yiwzbd-webpshrink:$width:$height.webp"
                        else -> null
                    }
                    if (replacedTplv != null) {
                        // Only the trailing suffix is replaced because the pattern ends in $.
                        // Example: width 300, height 200 and the vx43yiwzbd webp template produce
                        // "~tplv-vx43yiwzbd-webp:300:200.webp".
                        return originalUrl.replace(tplv.toRegex(), replacedTplv)
                    }
                }
            }
            //兜底策略
            for (tplv in fallbackTplvPatterns) {
                if (Regex("^((https|http)?:\\/\\/)[^\\s]+${tplv}").containsMatchIn(originalUrl)) {
                    val replacedTplv = when (newTplv) {
                        "~tplv-vx43yiwzbd-webpshrink:resize_width:resize_height.webp" -> "~tplv-3co8z5y2f5-webpshrink:$width:$height.webp"
                        "~tplv-vx43yiwzbd-webp:resize_width:resize_height.webp" -> "~tplv-3co8z5y2f5-webpshrink:$width:$height.webp"
                        else -> null
                    }
                    if (replacedTplv != null) {
                        return originalUrl.replace(tplv.toRegex(), replacedTplv)
                    }
                }
            }
        } catch (e: Exception) {
            // A regex or replacement error gives back the unmodified URL instead of failing the
            // load.
            return originalUrl
        }
        return originalUrl
    }

    private fun getTargetWidth(): Int {
        // Uses the declared layout width, not the measured width. MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) makes the result non-positive, and loadWithConfig then skips the
        // rewrite. Example: width 200 with padding 10 and 10 gives 180.
        return (this.layoutParams?.width ?: 0) - (paddingLeft + paddingRight)
    }

    private fun getTargetHeight(): Int {
        return (this.layoutParams?.height ?: 0) - (paddingTop + paddingBottom)
    }

    companion object {
    /**
     * A companion member can call the instance's private getters and rewriteImageUrl through the
     * instance argument.
     */
    private fun loadWithConfig(
        imageConfig: CustomImageConfig,
        urlString: String,
        instance: SimpleDrawViewWrapper,
        controller: PipelineDraweeControllerBuilder?
    ) {
        var targetUrl = urlString
        // keepOriginalUrl skips only the URL rewrite. The source-size postprocessor and request
        // level still apply.
        if (!imageConfig.keepOriginalUrl) {
            val targetWidth = if (imageConfig.useViewSize) {
                instance.getTargetWidth()
            } else {
                imageConfig.viewTargetWidth
            }
            val targetHeight = if (imageConfig.useViewSize) {
                instance.getTargetHeight()
            } else {
                imageConfig.viewTargetHeight
            }
            // If either dimension is not positive, the URL is left as given.
            if (targetWidth > 0 && targetHeight > 0) {
                // The isBoe flag from AppInfoService chooses between the two webp templates. If
                // the service is missing, the second template is used.
                val url = if (com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.isBoe() == true) {
                    instance.rewriteImageUrl(
                        targetUrl,
                        targetWidth,
                        targetHeight,
                        "~tplv-b7oxb1d5cu-webp:resize_width:resize_height.webp"
                    )
                } else {
                    instance.rewriteImageUrl(
                        targetUrl,
                        targetWidth,
                        targetHeight,
                        "~tplv-vx43yiwzbd-webp:resize_width:resize_height.webp"
                    )
                }
                // rewriteImageUrl returns null only for a null input, which targetUrl never is
                // here.
                targetUrl = url.toString()
            }
        }
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(targetUrl))
        if (imageConfig.sourceTargetWidth > 0 && imageConfig.sourceTargetHeight > 0) {
            // The bitmap is resized by ResizingBitmapProcessor only when both source dimensions
            // are positive, independent of any URL rewrite.
            requestBuilder.setPostprocessor(ResizingBitmapProcessor(imageConfig.sourceTargetWidth, imageConfig.sourceTargetHeight))
        }
        requestBuilder.setLowestPermittedRequestLevel(imageConfig.requestOption)

        // The request builder is passed unbuilt, together with the controller builder and the
        // view, so the request is completed inside setLazySizeAttach.
        instance.setLazySizeAttach(
            com.facebook.drawee.view.e(
                @Suppress("UNCHECKED_CAST") requestBuilder,
                @Suppress("UNCHECKED_CAST") controller as AbstractDraweeControllerBuilder<*, *, *, *>,
                @Suppress("UNCHECKED_CAST") instance as com.facebook.drawee.view.SimpleDraweeView
            )
        )
    }
}
}
