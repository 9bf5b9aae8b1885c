/*
 * Inflates a fixed layout into itself when constructed and ties an optional ValueAnimator to the
 * window lifecycle. Attaching starts the animator only when shouldAnimate is set, while detaching
 * always cancels it. The views map is public but not used by this code.
 */
package com.bytedance.edu.tutor.question

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import java.util.LinkedHashMap

class DotLoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val animator: ValueAnimator? = null
    private var shouldAnimate: Boolean = false
    @JvmField
    val views: MutableMap<Int, View> = LinkedHashMap()

    init {
        LayoutInflater.from(context).inflate(2131624121, this)
    }

    /**
     * The animator is started before the superclass attach runs, and only when shouldAnimate is
     * true.
     */
    override fun onAttachedToWindow() {
        if (this.shouldAnimate) {
            animator?.start()
        }
        super.onAttachedToWindow()
    }

    /**
     * Cancels whether or not the animator was started, so a detached view is never left animating.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
