/*
 * Inflates a layout holding a Lottie animation view with id generatingAnim and, when this view is
 * detached from its window, calls e() on that child if it is present. The child is found through a
 * per-instance cache of views keyed by id.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

public class ImageCreationGeneratingView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout (context, attrs, defStyleAttr){
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.creation_layout_img_generating, this, true)
    }
    protected final override fun onDetachedFromWindow() {
        // The framework's own detach handling runs before the child is touched.
        super.onDetachedFromWindow();
        (getCachedView(R.id.generatingAnim) as TutorLottieAnimationView?)?.e();
    }
    // Looks up a child view by id and remembers it for later lookups.
    private final fun getCachedView(viewId: Int): View? {
        var viewById = viewCache.get(viewId)
        return viewById ?: findViewById<View>(viewId).also {
            if (it != null) {
                viewCache.put(viewId, it)
            }
        }
    }
}
