/*
 * Routes a Fresco decoded-image result to caller callbacks. A bitmap goes to onSuccess. A failure,
 * or a result with no bitmap, goes to onFailure with a message.
 */
package com.bytedance.edu.tutor.util

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class FrescoBitmapSubscriber(
    private val onFailure: ((String) -> Unit)?,
    private val onSuccess: ((Bitmap) -> Unit)?
) : BaseBitmapDataSubscriber() {
    /**
     * The base subscriber passes null when the result holds no bitmap. A non-null bitmap is
     * released once this returns, so onSuccess must copy it to keep it.
     */
    override fun onNewResultImpl(bitmap: Bitmap?) {
        if (bitmap == null) {
            onFailure?.invoke("图片加载失败")
        } else {
            onSuccess?.invoke(bitmap)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // A failure with no cause message reaches onFailure as an empty string.
        onFailure?.invoke(dataSource.failureCause?.message ?: "")
    }
}
