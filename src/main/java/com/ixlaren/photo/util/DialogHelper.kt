package com.ixlaren.photo.util

import android.view.View

object DialogHelper {
    /**
     * Readies a page's close control before its click listener is set: it takes clicks and
     * focus, so the listener runs from a touch and from a key press alike.
     */
    @JvmStatic
    fun setupView(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }
}
