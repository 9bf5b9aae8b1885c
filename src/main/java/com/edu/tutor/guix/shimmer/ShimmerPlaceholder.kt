/*
 * Replaces a target view in its parent with a placeholder layout, optionally wrapped in a
 * shimmering container, and puts the view back on hide. Builder collects the settings, and build()
 * both constructs the placeholder and shows it. show inflates a fresh placeholder against the
 * target's parent and hands it to ViewSwapper, which puts it at the target's index with the
 * target's id and layout params. hide stops any shimmer and has the swapper reinsert the original.
 * The target must already have a parent when show runs, or nothing is swapped.
 */
package com.edu.tutor.guix.shimmer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.brisabex.hippo.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.facebook.shimmer.Shimmer

class ShimmerPlaceholder private constructor(builder: Builder) : ShimmerControl {

    private val tag = ShimmerPlaceholder::class.java.name

    private val view: View
    private val layoutRes: Int
    private val autoStart: Boolean
    private val swapper: ViewSwapper
    private val duration: Int
    private val intensity: Int
    private val angle: Int
    private val color: Int
    private val extra: Int

    init {
        view = builder.view
        layoutRes = builder.layoutRes
        autoStart = builder.autoStart
        duration = builder.duration
        intensity = builder.intensity
        angle = builder.angle
        color = builder.color
        extra = builder.padding
        // The swapper captures the target's id and layout params here, at construction, and reuses
        // them on every swap.
        swapper = ViewSwapper(builder.view)
    }

    override fun show() {
        val placeholderView = buildPlaceholderView()
        if (placeholderView != null) {
            swapper.swapTo(placeholderView)
        }
    }

    override fun hide() {
        // Only a shimmer container needs stopping; a plain inflated placeholder is simply removed
        // by restore.
        val shimmerView = swapper.placeholderView
        if (shimmerView is ShimmerFrameLayout) {
            shimmerView.stopShimmer()
        }
        swapper.restore()
    }

    private fun buildPlaceholderView(): View? {
        // Without a parent there is nothing to inflate against or swap into, so show does nothing.
        val parent = view.parent ?: return null
        val parentView = parent as ViewGroup
        // autoStart chooses between the shimmer-wrapped placeholder and the bare layout; a bare
        // placeholder never animates.
        return if (autoStart) {
            inflateShimmer(parentView)
        } else {
            LayoutInflater.from(view.context).inflate(layoutRes, parentView, false)
        }
    }

    // Wraps the placeholder layout in a shimmering container
    private fun inflateShimmer(parentView: ViewGroup): ShimmerFrameLayout? {
        val shimmerView = LayoutInflater.from(
            view.context
        ).inflate(2131624210, parentView, false) as? FrameLayout
        val shimmerFrameLayout =
            shimmerView?.findViewById<ShimmerFrameLayout>(R.id.ao_)

        // This uses a fully opaque base with a half-alpha highlight. Duration, intensity and tilt
        // come from the builder, whose defaults are 1000, 20 and 20.
        val config = Shimmer.AlphaHighlightBuilder().setDuration(duration.toLong()).setBaseAlpha(1f).setHighlightAlpha(0.5f)
            .setIntensity(intensity.toFloat()).setTilt(angle.toFloat()).setShape(0).setAutoStart(true).build()

        shimmerFrameLayout?.setShimmer(config)

        val placeholderView = LayoutInflater.from(view.context).inflate(layoutRes, shimmerFrameLayout, false)

        placeholderView.layoutParams?.let {
            shimmerFrameLayout?.layoutParams = it
        }

        // -1, -1 is MATCH_PARENT for width and height, so the placeholder layout fills the shimmer
        // container.
        shimmerFrameLayout?.addView(placeholderView, -1, -1)
        if (shimmerFrameLayout != null) {
            // Restarting on attach and stopping on detach keeps the animation running only while
            // the container is in a window.
            shimmerFrameLayout.addOnAttachStateChangeListener(AttachListener(shimmerFrameLayout))
        }
        shimmerFrameLayout?.startShimmer()
        return shimmerFrameLayout
    }

    private class AttachListener(private val layout: ShimmerFrameLayout) :
        View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            layout.startShimmer()
        }

        override fun onViewDetachedFromWindow(v: View) {
            layout.stopShimmer()
        }
    }

    class Builder(@JvmField val view: View) {

        @JvmField
        var layoutRes = 0

        @JvmField
        var autoStart = true

        @JvmField
        var color = ContextCompat.getColor(view.context, 2131099857)

        @JvmField
        var padding = 0

        @JvmField
        var duration = 1000

        @JvmField
        var intensity = 20

        /** The highlight's tilt in degrees, the served Shimmer's default unless set. */
        @JvmField
        var angle = 20

        /**
         * Builds and shows at once, so the returned placeholder is already in place; call hide to
         * bring the view back.
         */
        fun build(): ShimmerPlaceholder {
            val placeholder = ShimmerPlaceholder(this)
            placeholder.show()
            return placeholder
        }

        fun setAutoStart(autoStart: Boolean): Builder {
            this.autoStart = autoStart
            return this
        }

        fun setLayoutRes(layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        /**
         * Takes a color resource id and resolves it right away, unlike the other setters, which
         * store their values as given.
         */
        fun setColor(color: Int): Builder {
            this.color = ContextCompat.getColor(view.context, color)
            return this
        }

        fun setDuration(duration: Int): Builder {
            this.duration = duration
            return this
        }

        fun setAngle(angle: Int): Builder {
            this.angle = angle
            return this
        }

        fun setIntensity(intensity: Int): Builder {
            this.intensity = intensity
            return this
        }
    }
}
