/*
 * Collects optional lambdas for the four stages of a window-insets animation and turns them into
 * one WindowInsetsAnimationCompat.Callback. The setters only store lambdas. createCallback returns
 * an object that reads the fields each time a stage fires, so a lambda set after createCallback
 * still takes effect on that callback. Stages with no lambda add nothing, and onStart and
 * onProgress pass their input through unchanged.
 */
package com.bytedance.edu.tutor.view

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class InsetsAnimationCallbackBuilder {
  private var onPrepare:
    ((animation: WindowInsetsAnimationCompat) -> Unit)? = null
  private var onStart:
    ((
      animation: WindowInsetsAnimationCompat,
      bounds: WindowInsetsAnimationCompat.BoundsCompat
    ) -> WindowInsetsAnimationCompat.BoundsCompat?)? = null
  private var onProgress:
    ((
      insets: WindowInsetsCompat,
      runningAnimations: List<WindowInsetsAnimationCompat>
    ) -> WindowInsetsCompat?)? = null
  private var onEnd:
    ((animation: WindowInsetsAnimationCompat) -> Unit)? = null

  fun setOnPrepare(block: (animation: WindowInsetsAnimationCompat) -> Unit) {
    onPrepare = block
  }

  fun setOnStart(block: (
    animation: WindowInsetsAnimationCompat,
    bounds: WindowInsetsAnimationCompat.BoundsCompat
  ) -> WindowInsetsAnimationCompat.BoundsCompat?) {
    onStart = block
  }

  fun setOnProgress(block: (
    insets: WindowInsetsCompat,
    runningAnimations: List<WindowInsetsAnimationCompat>
  ) -> WindowInsetsCompat?) {
    onProgress = block
  }

  fun setOnEnd(block: (animation: WindowInsetsAnimationCompat) -> Unit) {
    onEnd = block
  }

  /**
   * dispatchMode goes straight to the Callback constructor, for example DISPATCH_MODE_STOP or
   * DISPATCH_MODE_CONTINUE_ON_SUBTREE.
   */
  fun createCallback(dispatchMode: Int): WindowInsetsAnimationCompat.Callback {
    return object : WindowInsetsAnimationCompat.Callback(dispatchMode) {

      override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        super.onPrepare(animation)
        this@InsetsAnimationCallbackBuilder.onPrepare?.invoke(animation)
      }

      override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
      ): WindowInsetsAnimationCompat.BoundsCompat {
        // A missing lambda and a null result both fall back to the bounds the system proposed.
        return this@InsetsAnimationCallbackBuilder.onStart?.invoke(animation, bounds) ?: bounds
      }

      override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
      ): WindowInsetsCompat {
        // Same fallback here: with no lambda or a null result, the insets are returned as
        // received.
        return this@InsetsAnimationCallbackBuilder.onProgress?.invoke(insets, runningAnimations) ?: insets
      }

      override fun onEnd(animation: WindowInsetsAnimationCompat) {
        super.onEnd(animation)
        this@InsetsAnimationCallbackBuilder.onEnd?.invoke(animation)
      }
    }
  }
}
