/*
 * Handles the result of an image load for an image item. The result is read as image info, and an
 * adjustment is posted to the image view with id aps. That adjustment asks the binder's size
 * helper for the oversize type and configures the view's hierarchy for the width-oversize case or
 * for every other case.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.graphics.PointF
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.im.common.card.util.ImageSizeHelperV2
import com.bytedance.edu.tutor.imageviewer.extension.utils.LoadCallback
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

class ImageLoadCallback(
    private val holder: KotlinViewHolder,
    private val binder: AIMediaMixItemBinder.ImageMixBinder
) :
    LoadCallback {
    override fun onFailure() {
    }

    override fun onSuccess() {
        super.onSuccess()
    }

    override fun onResult(imageInfo: Any?) {
        // A result of any other type becomes null instead of failing, so the helper then receives
        // two nulls.
        val info = imageInfo as? com.facebook.imagepipeline.h.f
        // The adjustment is posted to the view rather than run here, so it runs later on the
        // view's UI thread queue.
        holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.aps)!!
            .post { applyImageSize(binder, info, holder) }
    }

    // Picks the scale type depending on whether the loaded image is too wide.
    private fun applyImageSize(
        binder: AIMediaMixItemBinder.ImageMixBinder,
        imageInfo: com.facebook.imagepipeline.h.f?,
        holder: KotlinViewHolder
    ) {
        val imageSizeHelper = binder.imageSizeHelper
        // Both values read from the image info go to the helper, which decides the oversize kind.
        val oversizeType = imageSizeHelper.getOversizeType(imageInfo?.a(), imageInfo?.b())
        // Only WIDTH_OVERSIZE takes this branch, and any other result falls to the else branch.
        if (oversizeType == ImageSizeHelperV2.OversizeType.WIDTH_OVERSIZE) {
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.aps)!!
                .hierarchy.a(com.facebook.drawee.drawable.p.b_2.g_3)
        } else {
            // The point (0.5, 0) is applied before the h_3 constant, on the same hierarchy looked
            // up a second time.
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.aps)!!
                .hierarchy.a(PointF(0.5f, 0f))
            holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.aps)!!
                .hierarchy.a(com.facebook.drawee.drawable.p.b_2.h_3)
        }
    }
}
