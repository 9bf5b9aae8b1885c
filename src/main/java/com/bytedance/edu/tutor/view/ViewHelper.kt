/*
 * Wraps the View visibility extensions and layout-param size edits as plain object methods.
 */
package com.bytedance.edu.tutor.view

import android.view.View

/** Visibility and size helpers for Java-style callers. */
object ViewHelper {
    fun visible(view: View) = view.show()

    fun gone(view: View) = view.gone()

    /**
     * Does nothing while the view has no layout params, and reassigning them makes the view lay
     * out again.
     */
    fun setWidth(view: View, width: Int) {
        val params = view.layoutParams ?: return
        params.width = width
        view.layoutParams = params
    }

    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }
}
