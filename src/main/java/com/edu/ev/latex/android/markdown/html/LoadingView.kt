/*
 * Describes a placeholder view per LoadingType. LoadingSpan adds getView to the layout, calls show
 * once the view is positioned, and calls release on detach.
 */
package com.edu.ev.latex.android.markdown.html

import android.view.View

interface LoadingView {

    fun getView(type: LoadingType): View

    fun isShown(type: LoadingType): Boolean

    fun show(type: LoadingType)

    fun release(type: LoadingType)
}
