/*
 * Forwards these panel helpers to ViewUtils, so hide and hideView set GONE like gone does, and
 * onClick and setOnClick get its 500 ms click throttle.
 */
package com.bytedance.edu.tutor.tools

import android.view.View

/**
 * The visibility, padding and click helpers that the animated panels call; each hands on to
 * [ViewUtils].
 */
object ViewAnimationUtils {
    fun show(view: View) = ViewUtils.show(view)

    fun showView(view: View) = ViewUtils.show(view)

    fun hide(view: View) = ViewUtils.hide(view)

    fun hideView(view: View) = ViewUtils.hide(view)

    fun gone(view: View) = ViewUtils.gone(view)

    fun onClick(view: View, block: (View) -> Unit) = ViewUtils.onClick(view, block)

    fun setOnClick(view: View, block: (View) -> Unit) = ViewUtils.setOnClick(view, block)

    /**
     * The defaults read the view's current padding, so naming one side keeps the other three.
     */
    fun updatePadding(
        view: View,
        left: Int = view.paddingLeft,
        top: Int = view.paddingTop,
        right: Int = view.paddingRight,
        bottom: Int = view.paddingBottom
    ) = ViewUtils.updatePadding(view, left, top, right, bottom)
}
