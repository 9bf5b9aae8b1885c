/*
 * Shows a fixed-size square loading indicator centred in the container it is attached to. attachTo
 * picks layout params by container type. FrameLayout, RelativeLayout and ConstraintLayout hold the
 * indicator directly. A LinearLayout instead gets a full-size FrameLayout wrapper that centres the
 * indicator; the wrapper is created on first use and kept. show and hide toggle the indicator and,
 * when it exists, the wrapper, and show also restarts the loading animation.
 */
package com.edu.tutor.guix.content.skeleton

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.view.addViewSafely
import com.edu.tutor.guix.content.LoadingResources
import com.edu.tutor.guix.content.widget.UiLoadingView

class LoadingSkeletonView(context: Context) : SkeletonView() {
    private val loadingView = UiLoadingView(context)
    /**
     * Stays null unless attachTo has been given a LinearLayout, which is why show and hide use a
     * safe call.
     */
    private var wrapperView: View? = null

    override fun show() {
        loadingView.isVisible = true
        loadingView.playLoadingAnimation()
        wrapperView?.isVisible = true
    }

    override fun hide() {
        loadingView.e()
        loadingView.isVisible = false
        wrapperView?.isVisible = false
    }

    fun attachTo(container: ViewGroup) {
        // In a LinearLayout the loading view is centered inside a full-size FrameLayout wrapper
        val size = LoadingResources.getLoadingSize(container.context)
        when (container) {
            is FrameLayout -> {
                if (loadingView.parent != container) {
                    // Gravity.CENTER with a fixed square size puts the indicator in the middle of
                    // the frame.
                    container.addViewSafely(loadingView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
                }
            }
            is RelativeLayout -> {
                if (loadingView.parent != container) {
                    container.addViewSafely(
                        loadingView,
                        RelativeLayout.LayoutParams(size, size).apply {
                            // Centring with a fixed size keeps the indicator a square in
                            // the middle of the parent.
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        })
                }
            }
            is ConstraintLayout -> {
                if (loadingView.parent != container) {
                    container.addViewSafely(loadingView, ConstraintLayout.LayoutParams(size, size).apply {
                        // 0 is ConstraintLayout's parent id, so pinning all four sides to the
                        // parent centres the fixed-size view.
                        bottomToBottom = 0
                        endToEnd = 0
                        startToStart = 0
                        topToTop = 0
                    })
                }
            }
            is LinearLayout -> {
                // The first LinearLayout call builds the wrapper and stores it in the field. Later
                // calls reuse it, so the indicator is never added to a second wrapper.
                val wrapperView = wrapperView ?: loadingView.let {
                    FrameLayout(it.context)
                        .also {
                            it.addView(loadingView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
                            this.wrapperView = it
                        }
                }
                // Add the loading view as the first child, to render it as the top
                if (wrapperView.parent != container) {
                    if (container.getChildAt(0) != wrapperView) {
                        container.addViewSafely(wrapperView, 0, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    }
                }
            }
            else -> {
                val exceptionMessage = "Container type ${container::class.java} is not supported."
                // Unsupported containers throw only in debuggable builds. In other builds the
                // message goes to f_2.a and the view stays unattached.
                if ((AppContext.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    throw IllegalStateException(exceptionMessage)
                } else {
                    f_2.a(exceptionMessage)
                }
            }
        }
    }
}
