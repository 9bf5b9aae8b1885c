/*
 * Sets a TextView's size to 16dp, because unit 1 is TypedValue.COMPLEX_UNIT_DIP.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.widget.TextView

internal object TextStyleApplier {

    fun applyTextStyle(textStyle: TextView) {
        textStyle.setTextSize(1, 16f)
    }
}
