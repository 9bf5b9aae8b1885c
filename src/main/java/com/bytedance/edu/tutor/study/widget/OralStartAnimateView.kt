/*
 * Overlay that plays a two-frame intro animation on its image, then fades the whole layout out and
 * hides it. playStartAnimation suspends through every step: animateView starts a view animation
 * and suspends until AnimationEndListener resumes the continuation from onAnimationEnd. A fixed
 * delay after each frame holds the final state before the next step begins. It must be called from
 * a coroutine, and the view is only hidden after the fade has finished.
 */
package com.bytedance.edu.tutor.study.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class OralStartAnimateView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val imageView: AppCompatImageView

    init {
        LayoutInflater.from(context).inflate(2131624757, this)
        imageView = findViewById(2131428659)
    }

    suspend fun playStartAnimation() {
        show()
        imageView.setImageResource(2131231710)
        // Scales the image down to 44% around its centre while fading it in over 300 ms; fillAfter
        // keeps that final state, and the interpolator's control point above 1 makes the curve
        // overshoot before it settles.
        val animationSet = AnimationSet(true).apply {
            setInterpolator(PathInterpolator(0.12f, 0.49f, 0.0f, 1.63f))
            addAnimation(
                ScaleAnimation(
                    1.0f, 0.44f, 1.0f, 0.44f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
            )
            addAnimation(AlphaAnimation(0.0f, 1.0f))
            setDuration(300L)
            setFillAfter(true)
        }
        imageView.animateView(animationSet)
        // animateView already waits for the end of the animation, so this adds a further 300 ms
        // hold on the finished frame.
        delay(300L)
        // Same animation again with the second frame image
        imageView.setImageResource(2131231709)
        // The same AnimationSet is reused; animateView attaches a fresh listener, so the new
        // continuation is the one that gets resumed.
        imageView.animateView(animationSet)
        delay(300L)
        val fadeOut = AlphaAnimation(1.0f, 0.0f)
        fadeOut.setDuration(300L)
        // The receiver here is the layout itself, so the fade covers the whole overlay and not
        // only the image.
        animateView(fadeOut)
        hide()
    }

    /**
     * Starts the animation on this view and suspends until it ends.
     */
    suspend fun View.animateView(animation: Animation) {
        // The listener is attached before the animation starts, so the end callback cannot be
        // missed.
        suspendCancellableCoroutine<Unit> { continuation ->
            animation.setAnimationListener(AnimationEndListener(continuation))
            startAnimation(animation)
        }
    }

    /**
     * Turns the end of an animation into a coroutine resume; the start and repeat callbacks are
     * ignored.
     */
    class AnimationEndListener(
        private val continuation: CancellableContinuation<Unit>
    ) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            continuation.resume(Unit)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    companion object
}
