package com.bytedance.edu.tutor.view

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * This class collects optional insets-animation lambdas. Any lambda left unset falls back to
 * pass-through behaviour in toWindowInsetsAnimationCallback.
 */
class WindowInsetsAnimationCallbackOptions {

    private var onPrepare : ((animation: WindowInsetsAnimationCompat) -> Unit)?= null

    /**
     * Callback which is called when Insets are animated. The returned [WindowInsetsCompat]
     * instance is what will be applied to the view.
     *
     * @see toWindowInsetsAnimationCallback
     */
    private var onProgress: ((
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ) -> WindowInsetsCompat)? = null

    private var onStart : ((
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ) -> WindowInsetsAnimationCompat.BoundsCompat)? = null

    private var onEnd : ((animation: WindowInsetsAnimationCompat) -> Unit)? = null

    /**
     * Set a callback which is called before the animation has been started. If the view should be
     * animated then this method should set it up ready to be animated within [onStart].
     */
    fun setOnPrepare(block: (animation: WindowInsetsAnimationCompat) -> Unit) {
        onPrepare = block
    }
    /**
     * Set a callback which is called when the animation is started. The returned bounds are
     * the ones the animation is dispatched with.
     */
    fun setOnStart(block: (animation: WindowInsetsAnimationCompat, bounds: WindowInsetsAnimationCompat.BoundsCompat) -> WindowInsetsAnimationCompat.BoundsCompat) {
        onStart = block
    }

    /**
     * Set a callback which is called when Insets are animated. The returned [WindowInsetsCompat]
     * instance is what will be applied to the view.
     */
    fun setOnProgress(block: (insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>) -> WindowInsetsCompat) {
        onProgress = block
    }

    /**
     * Set a callback which is called after the animation has been completed. You should remove
     * any changes made in [onPrepare] and [onStart]
     */
    fun setOnEnd(block: (animation: WindowInsetsAnimationCompat) -> Unit) {
        onEnd = block
    }

    fun toWindowInsetsAnimationCallback(dispatchMode: Int) : WindowInsetsAnimationCompat.Callback {
        // The dispatch mode comes from the caller and decides whether child views also receive
        // these callbacks.
        return object : WindowInsetsAnimationCompat.Callback(dispatchMode) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                // With no onProgress set, the insets are applied unchanged.
                return onProgress?.invoke(insets, runningAnimations) ?: insets
            }

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                // The base implementation runs first, then the configured block.
                super.onPrepare(animation)
                onPrepare?.invoke(animation)
            }

            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat
            ): WindowInsetsAnimationCompat.BoundsCompat {
                // With no onStart set, the animation keeps the bounds it was given.
                return onStart?.invoke(animation, bounds) ?: bounds
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                super.onEnd(animation)
                onEnd?.invoke(animation)
            }
        }
    }
}
