/*
 * Holds optional callbacks for the four stages of a window-insets animation: prepare, start,
 * progress and end. Each callback also receives the KeyboardHideStatus. The four registration
 * methods only store the lambda, so calling one again replaces the earlier block. Any stage that
 * was never registered stays null, and whoever reads these fields must allow for that.
 */
package com.bytedance.edu.tutor.voice.input

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

internal class SoftInputAnimWrapper() {

    internal var onPrepareAction: ((animation: WindowInsetsAnimationCompat, wrapper: KeyboardHideStatus) -> Unit)? = null

    /**
     * The block must return the bounds to use, so a block that changes nothing should return the
     * bounds it was given.
     */
    internal var onStartAction: ((animation: WindowInsetsAnimationCompat, bounds: WindowInsetsAnimationCompat.BoundsCompat, wrapper: KeyboardHideStatus) -> WindowInsetsAnimationCompat.BoundsCompat)? = null

    /**
     * The block must return insets, so one that changes nothing should return the insets it was
     * given.
     */
    internal var onProgressAction: ((insets: WindowInsetsCompat, runningAnims: MutableList<WindowInsetsAnimationCompat>, wrapper: KeyboardHideStatus) -> WindowInsetsCompat)? = null

    internal var onEndAction: ((animation: WindowInsetsAnimationCompat, wrapper: KeyboardHideStatus) -> Unit)? = null

    fun onPrepare(
        block: (animation: WindowInsetsAnimationCompat, wrapper: KeyboardHideStatus) -> Unit
    ) {
        onPrepareAction = block
    }

    fun onStart(
        block: (animation: WindowInsetsAnimationCompat, bounds: WindowInsetsAnimationCompat.BoundsCompat, wrapper: KeyboardHideStatus) -> WindowInsetsAnimationCompat.BoundsCompat
    ) {
        onStartAction = block
    }

    public fun onProgress(
        block: (insets: WindowInsetsCompat, runningAnims: MutableList<WindowInsetsAnimationCompat>, wrapper: KeyboardHideStatus) -> WindowInsetsCompat
    ) {
        onProgressAction = block
    }

    public fun onEnd(
        block: (animation: WindowInsetsAnimationCompat, wrapper: KeyboardHideStatus) -> Unit
    ) {
        onEndAction = block
    }
}
