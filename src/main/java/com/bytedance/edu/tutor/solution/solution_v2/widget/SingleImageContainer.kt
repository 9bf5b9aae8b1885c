/*
 * Inflates a layout with a blur view, two PhotoView2 views and a click mask, and exposes each as a
 * nullable property. Each property resolves its view through an id-keyed cache held by this
 * instance. Clipping of children and padding is turned off so the children can draw outside their
 * own bounds and into the padding.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.widget.BlurImageView

class SingleImageContainer : FrameLayout {
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.solution_single_image_view, this)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Each cast lets a null lookup pass through, but throws if the view under that id has a
     * different type.
     */
    val blurView:BlurImageView?
        get() = findViewCached(R.id.blurArea) as BlurImageView?
    val imageView: PhotoView2?
        get() = findViewCached(R.id.image_view) as PhotoView2?
    val horizontalImageView: PhotoView2?
        get() = findViewCached(R.id.horizontal_image_view) as PhotoView2?

    val clickMaskView: View?
        get() = findViewCached(R.id.click_mask)

    // Looks up a child view once and keeps it for later calls; misses are not cached.
    private fun findViewCached(id: Int): View? {
        // Once stored, an entry is never removed, so later calls return the same view object even
        // if it has left the hierarchy.
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
