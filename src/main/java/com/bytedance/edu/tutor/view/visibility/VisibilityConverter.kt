/*
 * Data binding uses this for any Boolean expression bound to an Int setter: true gives VISIBLE,
 * and false gives GONE, which takes no layout space.
 */
package com.bytedance.edu.tutor.view.visibility

import android.view.View
import androidx.databinding.BindingConversion

object VisibilityConverter {
    @JvmStatic
    @BindingConversion
    fun toVisibility(visible: Boolean): Int {
        return if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
