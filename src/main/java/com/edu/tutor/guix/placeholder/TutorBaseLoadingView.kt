/*
 * A LinearLayout base for loading indicators that switches its own visibility, an optional icon
 * and an icon animator together. showLoading makes the view and icon visible and starts the
 * animator, while hideLoading sets both to GONE and cancels it. Attaching to a window replays
 * whichever of the two matches the current visibility, and detaching cancels the animator. The
 * icon setters do nothing while loadingIcon is null.
 */
package com.edu.tutor.guix.placeholder

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.bytedance.edu.tutor.view.ViewHelper

internal open class TutorBaseLoadingView : LinearLayout {

    // 默认loading icon
    protected var loadingIcon: ImageView? = null

    // icon loading animator
    private var loadingAnimator: ObjectAnimator? = null

    open fun showLoading() {
        ViewHelper.visible(this)
        loadingIcon?.let { ViewHelper.visible(it) }
        loadingAnimator?.start()
    }

    open fun hideLoading() {
        ViewHelper.gone(this)
        loadingIcon?.let { ViewHelper.gone(it) }
        loadingAnimator?.cancel()
    }

    open fun setLoadingStyle(style: TutorLoadingStyle) {}

    open fun setCustomLoadingResource(@DrawableRes resId: Int) {
        loadingIcon?.setImageResource(resId)
    }

    open fun setCustomLoadingDrawable(drawable: Drawable) {
        loadingIcon?.setImageDrawable(drawable)
    }

    /**
     * Width and height are applied to the icon in two separate ViewHelper calls.
     */
    open fun setLoadingSize(size: Size) {
        loadingIcon?.let { ViewHelper.setWidth(it, size.width) }
        loadingIcon?.let { ViewHelper.setHeight(it, size.height) }
    }

    /**
     * Leaving the window cancels the animator.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingAnimator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Anything other than VISIBLE, including INVISIBLE, goes to hideLoading, which turns it
        // into GONE.
        if (visibility == VISIBLE) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    @JvmOverloads
    protected constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr)
}
