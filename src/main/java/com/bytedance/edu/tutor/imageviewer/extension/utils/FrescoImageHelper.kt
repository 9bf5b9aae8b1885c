package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.CutCoordinateInfo
import com.bytedance.edu.tutor.tools.AppContext
import com.facebook.imagepipeline.d.l
import com.facebook.imagepipeline.request.ImageRequest
import com.ss.android.agilelogger.ALog

object FrescoImageHelper {
    private val appContext: Context
        get() = AppContext.getContext()
    /**
     * Built on first use of this object. The !! throws if the lookup returns null, and then the
     * object fails to initialise.
     */
    private val bitmapFactory: com.facebook.imagepipeline.g.a_2 =
        com.facebook.drawee.a.a.c_2.c().b(appContext)!!

    @JvmField
    val drawableFactory = com.facebook.drawee.a.a.a_2(appContext.resources, bitmapFactory)

    /**
     * A string without a scheme is reported as cached without any lookup; otherwise the URL string
     * itself is the key.
     */
    fun isCached(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty()) {
            return true
        }
        val imagePipeline = com.facebook.drawee.a.a.c_2.c().p()
        return imagePipeline.c(com.facebook.cache.common.h(url))
    }

    /**
     * True if either the DEFAULT or the SMALL cache choice reports the URI.
     */
    fun isUriCached(uri: Uri): Boolean {
        return l.a()
            .r()
            .a(uri, ImageRequest.CacheChoice.DEFAULT) || l.a()
            .r()
            .a(uri, ImageRequest.CacheChoice.SMALL)
    }

    fun loadDrawable(
        url: String,
        cutInfo: CutCoordinateInfo?,
        callBack: (Drawable?) -> Unit
    ) {
        var imageUri = Uri.parse(url)
        if (imageUri.scheme.isNullOrEmpty()) {
            imageUri = Uri.parse("file:///$url")
        }
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, so
        // transparency is lost.
        val decodeOptions = com.facebook.imagepipeline.common.d()
            .a(Bitmap.Config.RGB_565)
            .a()
        val request =
            com.facebook.imagepipeline.request.b_2.a(imageUri)
                .a(object : com.facebook.imagepipeline.request.a_2() {
                    override fun a(
                        bitmap: Bitmap?,
                        f: com.facebook.imagepipeline.a.f?
                    ): com.facebook.common.h.a_2<Bitmap>? {
                        try {
                            // Cropping needs cutInfo, a coordinate and a bitmap. Otherwise, and on
                            // any exception below, the full bitmap goes through the return after
                            // the catch.
                            if (cutInfo != null && cutInfo.cutCoordinate != null && bitmap != null) {
                                val cutPointX = cutInfo.cutCoordinate.first.toInt()
                                val cutPointY = cutInfo.cutCoordinate.second.toInt()
                                // The crop is clamped to what remains right of x. Width 1000 and x
                                // 300 with cutWidth 900 or null gives 700; cutWidth 500 stays 500.
                                val cutWidth =
                                    if (cutInfo.cutWidth != null && cutInfo.cutWidth < bitmap.width - cutPointX) {
                                        cutInfo.cutWidth
                                    } else {
                                        bitmap.width - cutPointX
                                    }
                                // Height is clamped the same way against what remains below y.
                                val cutHeight =
                                    if (cutInfo.cutHeight != null && cutInfo.cutHeight < bitmap.height - cutPointY) {
                                        cutInfo.cutHeight
                                    } else {
                                        bitmap.height - cutPointY
                                    }
                                return com.facebook.common.h.a_2.b(
                                    f?.a(
                                        bitmap,
                                        cutPointX,
                                        cutPointY,
                                        cutWidth,
                                        cutHeight
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            ALog.e("loadImage_process_crash", e.message.toString())
                        }
                        return com.facebook.common.h.a_2.b(f?.a(bitmap))
                    }
                })
                .a(decodeOptions)
                .a(
                    com.facebook.imagepipeline.common.e(
                        ScreenUtils.getScreenWidth(AppContext.getContext()),
                        ScreenUtils.getScreenHeight(AppContext.getContext())
                    )
                )
                .c()
        com.facebook.drawee.a.a.c_2.d().a(request, null)
            .a(object :
                com.facebook.datasource.a_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>() {
                // If building the drawable or callBack throws, the error is only logged and
                // callBack may never run. The finally calls on ref and dataSource run in every
                // case.
                override fun c(dataSource: com.facebook.datasource.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>?) {
                    val ref = dataSource?.d()?.c()
                    try {
                        val image = ref?.a()
                        callBack(drawableFactory.b(image))
                    } catch (e: Exception) {
                        ALog.e("FrescoUtils", "subscribe data source error.", e)
                    } finally {
                        com.facebook.common.h.a_2.c(ref)
                        dataSource?.h()
                    }
                }

                override fun a(dataSource: com.facebook.datasource.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>?) {
                    callBack(null)
                    dataSource?.h()
                }

            }, com.facebook.common.b.k.b())
    }

    fun loadBitmap(
        context: Context,
        imageUrl: String,
        width: Int,
        height: Int,
        onSuccess: ((Bitmap) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        // Blank URLs fail at once with an empty message and start no request.
        if (imageUrl.isBlank()) {
            onFailure?.invoke("")
            return
        }

        val uri = Uri.parse(imageUrl)
        val requestBuilder = com.facebook.imagepipeline.request.b_2.a(uri)
        // The size is passed only when both sides are positive.
        if (width > 0 && height > 0) {
            requestBuilder.a(com.facebook.imagepipeline.common.e(width, height))
        }
        val request = requestBuilder.c()
        com.facebook.drawee.a.a.c_2.d().a(request, context.applicationContext)
            .a(object : com.facebook.imagepipeline.e.b_2() {
                override fun a(dataSource: com.facebook.datasource.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>) {
                    // The message is empty when f() returns null or carries no message.
                    val msg = dataSource.f()?.message ?: ""
                    onFailure?.invoke(msg)
                }

                override fun a(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        onSuccess?.invoke(Bitmap.createBitmap(bitmap))
                    } else {
                        onFailure?.invoke("\u56fe\u7247\u52a0\u8f7d\u5931\u8d25")
                    }
                }
            }, com.facebook.common.b.k.b())
    }

    /**
     * Reports (success, rate, isGif); every failure path reports (false, -1f, false).
     */
    fun getImageInfo(
        context: Context?,
        thumbnailImg: String,
        retrieveCallBack: (Boolean, Float, Boolean) -> Unit
    ) {
        var imageUri = Uri.parse(thumbnailImg)
        var canGetBitmap = true
        if (imageUri.scheme.isNullOrEmpty()) {
            imageUri = Uri.parse("file:///$thumbnailImg")
        } else if (imageUri.scheme!!.startsWith("http")) {
            canGetBitmap = com.facebook.drawee.a.a.c_2.d().e(imageUri)
        }
        if (canGetBitmap) {
            val start = SystemClock.uptimeMillis()
            val request =
                com.facebook.imagepipeline.request.b_2.a(imageUri)
                    .a(com.facebook.imagepipeline.common.e(100, 100))
                    .c()
            com.facebook.drawee.a.a.c_2.d().a(request, null)
                .a(object :
                    com.facebook.datasource.a_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>() {
                    override fun c(dataSource: com.facebook.datasource.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>?) {
                        val ref = dataSource?.d()
                        val originStaticImage = ref?.a()
                        if (originStaticImage == null) {
                            // A null image takes the failure path below.
                            a(null)
                        } else {
                            val isGif =
                                originStaticImage is com.facebook.imagepipeline.animated.base.b_2
                            // This is float division: 800 and 400 give 2.0, and a zero divisor
                            // yields Infinity or NaN instead of throwing.
                            val rate = originStaticImage.a().toFloat() / originStaticImage.b()
                            retrieveCallBack(true, rate, isGif)
                        }
                    }

                    override fun a(dataSource: com.facebook.datasource.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.h.c_2>>?) {
                        retrieveCallBack(false, -1f, false)
                    }
                }, com.facebook.common.b.b_2.a())
        } else {
            retrieveCallBack(false, -1f, false)
        }
    }
}
