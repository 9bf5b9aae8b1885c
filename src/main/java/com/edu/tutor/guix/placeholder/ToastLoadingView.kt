/*
 * A full-size overlay that inflates a layout holding a Lottie view. It plays that view's loading
 * animation when the overlay is built and again each time it is attached to a window. On detach it
 * calls e() on the view.
 */
package com.edu.tutor.guix.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

/**
 * 简版吐司蒙层 loading
 */
open class ToastLoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val lottieView: TutorLottieAnimationView?

    init {
        // Passing this as the root attaches the inflated children and returns this, so
        // findViewById searches them.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this)
        lottieView = view.findViewById(R.id.loading_view)
        // The view is nullable, so a layout without loading_view silently skips every animation
        // call.
        lottieView?.playLoadingAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lottieView?.playLoadingAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animation stopped here is started again in onAttachedToWindow when the view is
        // reattached.
        lottieView?.e()
    }

    fun setLoadingTitle(title : String) {

    }
}
