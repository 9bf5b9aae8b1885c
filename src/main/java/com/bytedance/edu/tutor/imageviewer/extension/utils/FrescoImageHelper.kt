/*
 * Wraps the Fresco image pipeline for the image viewer: disk-cache checks, loading a drawable
 * optionally cropped to a cut region, loading a bitmap for callers, and probing an image's aspect
 * ratio and whether it is animated. Each loader builds an ImageRequest from a URI, fetches a
 * decoded CloseableImage and hands the outcome to a callback through a Fresco data subscriber,
 * closing the image reference once the callback has used it. loadDrawable and getImageInfo treat
 * strings without a scheme as local file paths. The shared drawableFactory turns decoded images
 * into drawables, and building it requires Fresco to be initialized before this object is first
 * used.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.CutCoordinateInfo
import com.bytedance.edu.tutor.tools.AppContext
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.ss.android.agilelogger.ALog

object FrescoImageHelper {
    /**
     * Fetched from AppContext on every access rather than stored.
     */
    private val appContext: Context
        get() = AppContext.getContext()
    /**
     * Evaluated once, when the object is first accessed; the !! throws if Fresco returns no
     * animated drawable factory, so initializing the object fails in that case.
     */
    private val bitmapFactory: com.facebook.imagepipeline.drawable.DrawableFactory =
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(appContext)!!

    /**
     * Builds drawables from decoded images: static bitmaps go through the app resources, and
     * animated images are delegated to bitmapFactory.
     */
    @JvmField
    val drawableFactory = com.facebook.drawee.backends.pipeline.DefaultDrawableFactory(appContext.resources, bitmapFactory)

    /**
     * Returns true for a string without a scheme, treating it as a local file that needs no cache;
     * otherwise it asks the main disk file cache for a SimpleCacheKey built from the URL string
     * exactly as given.
     */
    fun isCached(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty()) {
            return true
        }
        val imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().mainFileCache
        return imagePipeline.hasKey(com.facebook.cache.common.SimpleCacheKey(url))
    }

    /**
     * The lookups are synchronous disk-cache checks, so they block the calling thread; the result
     * is true when the URI is in either the default or the small image disk cache.
     */
    fun isUriCached(uri: Uri): Boolean {
        return ImagePipelineFactory.getInstance()
            .imagePipeline
            .isInDiskCacheSync(uri, ImageRequest.CacheChoice.DEFAULT) || ImagePipelineFactory.getInstance()
            .imagePipeline
            .isInDiskCacheSync(uri, ImageRequest.CacheChoice.SMALL)
    }

    /**
     * Loads url as a drawable no larger than the screen and, when cutInfo carries a coordinate,
     * cropped to that region; callBack runs on the UI thread with the drawable, or with null when
     * the fetch fails.
     */
    fun loadDrawable(
        url: String,
        cutInfo: CutCoordinateInfo?,
        callBack: (Drawable?) -> Unit
    ) {
        var imageUri = Uri.parse(url)
        if (imageUri.scheme.isNullOrEmpty()) {
            imageUri = Uri.parse("file:///$url")
        }
        // RGB_565 drops the alpha channel and uses two bytes per pixel, half the memory of
        // ARGB_8888.
        val decodeOptions = com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder<com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder<*>>()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build()
        // The request also caps decoding at the screen width and height, so large images are not
        // decoded bigger than they can be shown.
        val request =
            com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setPostprocessor(object : com.facebook.imagepipeline.request.BasePostprocessor() {
                    // The crop runs on the bitmap as decoded, after the resize options apply, so
                    // cut coordinates count decoded pixels. Width and height are clamped to what
                    // remains right of and below the cut point: a 1000x800 bitmap cut at (200,
                    // 100) with cutWidth 900 and no cutHeight yields 800x700.
                    override fun process(
                        bitmap: Bitmap,
                        f: com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
                    ): com.facebook.common.references.CloseableReference<Bitmap> {
                        try {
                            if (cutInfo != null && cutInfo.cutCoordinate != null && bitmap != null) {
                                val cutPointX = cutInfo.cutCoordinate.first.toInt()
                                val cutPointY = cutInfo.cutCoordinate.second.toInt()
                                val cutWidth =
                                    if (cutInfo.cutWidth != null && cutInfo.cutWidth < bitmap.width - cutPointX) {
                                        cutInfo.cutWidth
                                    } else {
                                        bitmap.width - cutPointX
                                    }
                                val cutHeight =
                                    if (cutInfo.cutHeight != null && cutInfo.cutHeight < bitmap.height - cutPointY) {
                                        cutInfo.cutHeight
                                    } else {
                                        bitmap.height - cutPointY
                                    }
                                return f.createBitmap(
                                    bitmap,
                                    cutPointX,
                                    cutPointY,
                                    cutWidth,
                                    cutHeight
                                )
                            }
                        } catch (e: Exception) {
                            // Any failure while cropping, such as a cut point outside the bitmap,
                            // is logged, and the uncropped bitmap is returned below instead.
                            ALog.e("loadImage_process_crash", e.message.toString())
                        }
                        return f.createBitmap(bitmap)
                    }
                })
                .setImageDecodeOptions(decodeOptions)
                .setResizeOptions(
                    com.facebook.imagepipeline.common.ResizeOptions(
                        ScreenUtils.getScreenWidth(AppContext.getContext()),
                        ScreenUtils.getScreenHeight(AppContext.getContext())
                    )
                )
                .build()
        // The UI-thread executor runs the callbacks immediately when already on the main thread
        // and posts them there otherwise.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, null)
            .subscribe(object :
                com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {
                // A null result makes the !! throw; the error is caught and logged, and callBack
                // is not called in that case.
                override fun onNewResultImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                    val ref = dataSource?.result
                    try {
                        val image = ref?.get()
                        callBack(drawableFactory.createDrawable(image!!))
                    } catch (e: Exception) {
                        ALog.e("FrescoUtils", "subscribe data source error.", e)
                    } finally {
                        // Runs on every path, so the image reference and the data source are
                        // released after the drawable is built.
                        com.facebook.common.references.CloseableReference.closeSafely(ref)
                        dataSource?.close()
                    }
                }

                override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                    callBack(null)
                    dataSource?.close()
                }

            }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Loads imageUrl as a bitmap, resized only when both width and height are positive, and
     * reports either the bitmap through onSuccess or a message through onFailure on the UI thread.
     */
    fun loadBitmap(
        context: Context,
        imageUrl: String,
        width: Int,
        height: Int,
        onSuccess: ((Bitmap) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        // A blank URL fails at once with an empty message, without touching the pipeline.
        if (imageUrl.isBlank()) {
            onFailure?.invoke("")
            return
        }

        val uri = Uri.parse(imageUrl)
        val requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
        // A zero or negative dimension skips resizing, so the image decodes at its natural size.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(width, height))
        }
        val request = requestBuilder.build()
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context.applicationContext)
            .subscribe(object : com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                    // Falls back to an empty message when the data source has no failure cause or
                    // the cause has no message.
                    val msg = dataSource.failureCause?.message ?: ""
                    onFailure?.invoke(msg)
                }

                // The subscriber's bitmap is only guaranteed during this callback, so it goes
                // through Bitmap.createBitmap before reaching onSuccess; a null bitmap reports a
                // fixed failure message instead.
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        onSuccess?.invoke(Bitmap.createBitmap(bitmap))
                    } else {
                        onFailure?.invoke("\u56fe\u7247\u52a0\u8f7d\u5931\u8d25")
                    }
                }
            }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Reports through retrieveCallBack whether the image could be read, its width-to-height ratio
     * and whether it is animated; every failure reports (false, -1f, false).
     */
    fun getImageInfo(
        context: Context?,
        thumbnailImg: String,
        retrieveCallBack: (Boolean, Float, Boolean) -> Unit
    ) {
        var imageUri = Uri.parse(thumbnailImg)
        var canGetBitmap = true
        // HTTP and HTTPS images are inspected only when already in the bitmap memory cache, so
        // uncached remote images fail at once; local paths and other schemes are always fetched.
        if (imageUri.scheme.isNullOrEmpty()) {
            imageUri = Uri.parse("file:///$thumbnailImg")
        } else if (imageUri.scheme!!.startsWith("http")) {
            canGetBitmap = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(imageUri)
        }
        if (canGetBitmap) {
            val start = SystemClock.uptimeMillis()
            // Decoding at about 100x100 keeps the probe cheap while the aspect ratio survives the
            // resize, so a 2000x1000 image still gives a rate of about 2.0.
            val request =
                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(100, 100))
                    .build()
            // CallerThreadExecutor runs the callback on whichever thread delivers the result, so
            // retrieveCallBack is not guaranteed to run on the main thread.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, null)
                .subscribe(object :
                    com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {
                    override fun onNewResultImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                        val ref = dataSource?.result
                        try {
                            val originStaticImage = ref?.get()
                            // An empty result is reported through the same failure path as a
                            // pipeline error.
                            if (originStaticImage == null) {
                                onFailureImpl(dataSource)
                            } else {
                                // Animated images such as GIFs decode to CloseableAnimatedImage;
                                // static images do not.
                                val isGif =
                                    originStaticImage is com.facebook.imagepipeline.image.CloseableAnimatedImage
                                val rate = originStaticImage.width.toFloat() / originStaticImage.height
                                retrieveCallBack(true, rate, isGif)
                            }
                        } finally {
                            com.facebook.common.references.CloseableReference.closeSafely(ref)
                        }
                    }

                    override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>) {
                        retrieveCallBack(false, -1f, false)
                    }
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance())
        } else {
            retrieveCallBack(false, -1f, false)
        }
    }
}
