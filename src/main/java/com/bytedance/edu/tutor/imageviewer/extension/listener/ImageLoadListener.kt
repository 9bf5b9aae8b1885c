package com.bytedance.edu.tutor.imageviewer.extension.listener

import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.facebook.imagepipeline.image.ImageInfo

/**
 * An image load callback that hands on the loaded image's size; results without image info and
 * failures are ignored.
 */
abstract class ImageLoadListener : LoadCallback {
    abstract fun onImageLoaded(width: Int, height: Int)

    override fun onResult(result: Any?) {
        val info = result as? ImageInfo ?: return
        onImageLoaded(info.width, info.height)
    }

    override fun onFailure() {
    }
}
