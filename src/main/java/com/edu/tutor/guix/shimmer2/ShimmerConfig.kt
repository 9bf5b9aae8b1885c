package com.edu.tutor.guix.shimmer2

import android.animation.ValueAnimator
import android.content.res.TypedArray
import android.graphics.Color

/**
 * What ShimmerAnimationView draws and how it repeats: a highlight band of highlightWidth px with
 * soft edges of edgeWidth px on each side, sweeping over baseColor at the given tilt in degrees.
 * Direction 1 runs top to bottom, 3 bottom to top, any other value left to right.
 */
class ShimmerConfig {
    var animationDuration: Long = 1000L
    var repeatDelay: Long = 0L
    var startDelay: Long = 0L
    var repeatMode: Int = ValueAnimator.RESTART
    var repeatCount: Int = ValueAnimator.INFINITE
    var tilt: Float = 20f
    var direction: Int = 0
    var autoStart: Boolean = false
    var baseColor: Int = Color.TRANSPARENT
    var highlightColor: Int = Color.WHITE
    var highlightWidth: Float = 0f
    var edgeWidth: Float = 0f

    class Builder {
        val shimmer = ShimmerConfig()

        fun setDuration(duration: Long) = apply { shimmer.animationDuration = duration }

        fun setRepeatDelay(delay: Long) = apply { shimmer.repeatDelay = delay }

        fun setStartDelay(delay: Long) = apply { shimmer.startDelay = delay }

        fun setRepeatCount(count: Int) = apply { shimmer.repeatCount = count }

        fun setTilt(tilt: Float) = apply { shimmer.tilt = tilt }

        fun setBaseColor(color: Int) = apply { shimmer.baseColor = color }

        fun setHighlightColor(color: Int) = apply { shimmer.highlightColor = color }

        fun setShimmerWidth(width: Float) = apply { shimmer.highlightWidth = width }

        fun setShimmerHeight(edge: Float) = apply { shimmer.edgeWidth = edge }

        /**
         * Reads the view's styleable attributes in the order ShimmerAnimationView asks for them;
         * an attribute that is not set keeps the current value.
         */
        fun applyXmlAttr(a: TypedArray) = apply {
            shimmer.autoStart = a.getBoolean(0, shimmer.autoStart)
            shimmer.baseColor = a.getColor(1, shimmer.baseColor)
            shimmer.direction = a.getInt(2, shimmer.direction)
            shimmer.animationDuration = a.getInt(3, shimmer.animationDuration.toInt()).toLong()
            shimmer.edgeWidth = a.getDimension(4, shimmer.edgeWidth)
            shimmer.highlightColor = a.getColor(5, shimmer.highlightColor)
            shimmer.highlightWidth = a.getDimension(6, shimmer.highlightWidth)
            shimmer.repeatCount = a.getInt(7, shimmer.repeatCount)
            shimmer.repeatDelay = a.getInt(8, shimmer.repeatDelay.toInt()).toLong()
            shimmer.repeatMode = a.getInt(9, shimmer.repeatMode)
            shimmer.tilt = a.getFloat(10, shimmer.tilt)
        }
    }
}
