/*
 * Builds Fresco image requests from a local Uri or a URL string, with optional resize options. It
 * fetches the decoded image and hands the outcome to caller callbacks through a subscriber that
 * runs on the UI thread. loadImage is loadImageResized with no target size. evictAndPrefetch
 * clears cached copies of a Uri. Both loaders pass the application context to the pipeline and
 * keep no reference to the returned data source.
 */
package com.bytedance.edu.tutor.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

object FrescoImageLoader {

    /**
     * 通过本地 Uri 解码图片并回调 Bitmap。
     */
    fun loadImageFromUri(
        context: Context,
        localUri: Uri,
        widthPx: Int,
        heightPx: Int,
        onSuccess: ((Bitmap) -> Unit)?,
        onFailure: ((String) -> Unit)?
    ) {
        val request = ImageRequestBuilder.newBuilderWithSource(localUri)
            .apply {
                // Resizing is only requested when both sizes are positive. Zero or a negative
                // value in either dimension leaves the request without resize options.
                if (widthPx > 0 && heightPx > 0) {
                    setResizeOptions(ResizeOptions(widthPx, heightPx))
                }
            }
            .build()
        val imagePipeline = Fresco.getImagePipeline()
        val dataSource = imagePipeline.fetchDecodedImage(request, context.applicationContext)
        // UiThreadImmediateExecutorService delivers the callbacks on the main thread, directly if
        // the result already arrives there.
        dataSource.subscribe(
            FrescoBitmapSubscriber(onFailure, onSuccess),
            UiThreadImmediateExecutorService.getInstance()
        )
    }

    /**
     * 加载图片并回调 Bitmap。
     * @param context 当前 Context
     * @param imageUrl 图片网络地址
     * @param onSuccess 成功回调，参数为 Bitmap
     * @param onFailure 失败回调，参数为错误信息
     */
    fun loadImage(
        context: Context,
        imageUrl: String,
        onSuccess: ((Bitmap) -> Unit)?,
        onFailure: ((String) -> Unit)?
    ) {
        // Passing -1 for both sizes fails the positive check in loadImageResized, so no resize
        // options are set.
        loadImageResized(context, imageUrl, -1, -1, onSuccess, onFailure)
    }

    /**
     * 加载图片并调整大小后回调 Bitmap。
     * @param context 当前 Context
     * @param imageUrl 图片网络地址
     * @param width 目标宽度，-1 表示不调整
     * @param height 目标高度，-1 表示不调整
     * @param onSuccess 成功回调，参数为 Bitmap
     * @param onFailure 失败回调，参数为错误信息
     */
    fun loadImageResized(
        context: Context,
        imageUrl: String,
        width: Int,
        height: Int,
        onSuccess: ((Bitmap) -> Unit)?,
        onFailure: ((String) -> Unit)?
    ) {
        // A blank URL never reaches the pipeline. onFailure is then called synchronously on the
        // caller's thread with an empty message.
        if (imageUrl.isNotBlank()) {
            val uri = Uri.parse(imageUrl)
            val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
            if (width > 0 && height > 0) {
                imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
            }
            val imageRequest = imageRequestBuilder.build()
            val imagePipeline = Fresco.getImagePipeline()
            val dataSource = imagePipeline.fetchDecodedImage(imageRequest, context.applicationContext)
            // FrescoUrlSubscriber reports a null bitmap as a failure with a fixed message.
            dataSource.subscribe(
                FrescoUrlSubscriber(onFailure, onSuccess),
                UiThreadImmediateExecutorService.getInstance()
            )
        } else {
            onFailure?.invoke("")
        }
    }

    /**
     * 从 Fresco 内存和磁盘缓存中移除指定 URI 的图片缓存。
     * @param uri 要移除图片的 URI
     */
    fun evictAndPrefetch(uri: Uri) {
        // After eviction from both the memory and the disk cache, the next request for this Uri
        // has to load it from its source again.
        val imagePipeline = Fresco.getImagePipeline()
        imagePipeline.evictFromMemoryCache(uri)
        imagePipeline.evictFromDiskCache(uri)
    }
}
