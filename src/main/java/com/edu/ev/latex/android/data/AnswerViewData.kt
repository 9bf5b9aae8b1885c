/*
 * Weakly held view plus its size and layout flags.
 */
package com.edu.ev.latex.android.data

import android.view.View
import java.lang.ref.WeakReference

data class AnswerViewData(
        var view: WeakReference<View>,
        var width: Int = 0,
        var height: Int = 0,
) {
    /**
     * Set once at construction; changing width or height later does not update it.
     */
    var isWrapContent = (width == 0 || height == 0 )

    var marginTop: Int = 0

}
