/*
 * Sets visibility, enabled state, layout size, margins and padding on a view passed in, and
 * installs click listeners. Every click alias goes through throttleClick, which drops taps that
 * come too soon after the last handled one. setCornerRadius clips the view to a rounded outline.
 * Size changes are written back as layout params so that the view lays out again.
 */
package com.bytedance.edu.tutor.tools

import android.graphics.Outline
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/** Visibility, size, margin and click helpers for callers that pass the view in. */
object ViewUtils {
    /**
     * Shared by every click alias below: a tap runs only when it comes this many milliseconds or
     * more after the last handled one.
     */
    private const val CLICK_INTERVAL_MS = 500L

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun visible(view: View) = show(view)

    /**
     * Uses GONE, so hide and gone both free the view's space; invisible keeps it.
     */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun gone(view: View) = hide(view)

    @JvmStatic
    fun makeVisible(view: View) = show(view)

    @JvmStatic
    fun makeGone(view: View) = hide(view)

    @JvmStatic
    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun enable(view: View) {
        view.isEnabled = true
    }

    @JvmStatic
    fun disable(view: View) {
        view.isEnabled = false
    }

    @JvmStatic
    fun setHeight(view: View, height: Int) = setSize(view, null, height)

    @JvmStatic
    fun setSize(view: View, width: Int?, height: Int?) {
        // A view with no layout params gets new ones, with WRAP_CONTENT for any side not given;
        // otherwise a null side keeps its value.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width ?: ViewGroup.LayoutParams.WRAP_CONTENT, height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        width?.let { params.width = it }
        height?.let { params.height = it }
        view.layoutParams = params
    }

    @JvmStatic
    fun setMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        view.updateMargin(left, top, right, bottom)

    @JvmStatic
    fun updateMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        view.updateMargin(left, top, right, bottom)

    @JvmStatic
    fun updatePadding(
        view: View,
        paddingLeft: Int = view.paddingLeft,
        paddingTop: Int = view.paddingTop,
        paddingRight: Int = view.paddingRight,
        paddingBottom: Int = view.paddingBottom
    ) = view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

    /** Clicks less than [CLICK_INTERVAL_MS] after the last handled one are dropped. */
    @JvmStatic
    fun throttleClick(view: View, block: (View) -> Unit) {
        // Each call keeps its own last time, so setting the listener again starts fresh. With taps
        // at 1000, 1300 and 1600 ms, the first runs, 1300 is dropped (300 ms later), and 1600 runs
        // (600 ms later); dropped taps leave last unchanged.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= CLICK_INTERVAL_MS) {
                last = now
                block(it)
            }
        }
    }

    @JvmStatic
    fun setClickListener(view: View, clickListener: (View) -> Unit) = throttleClick(view, clickListener)

    @JvmStatic
    fun onClick(view: View, block: (View) -> Unit) = throttleClick(view, block)

    @JvmStatic
    fun setOnClick(view: View, block: (View) -> Unit) = throttleClick(view, block)

    @JvmStatic
    fun setSafeClick(view: View, block: (View) -> Unit) = throttleClick(view, block)

    @JvmStatic
    fun bindThrottleClick(view: View, block: (View) -> Unit) = throttleClick(view, block)

    /** Clips the view to rounded corners of [radius] pixels. */
    @JvmStatic
    fun setCornerRadius(view: View, radius: Number) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
            }
        }
        // Without clipping, the outline only shapes the shadow, not the drawn content.
        view.clipToOutline = true
    }
}
