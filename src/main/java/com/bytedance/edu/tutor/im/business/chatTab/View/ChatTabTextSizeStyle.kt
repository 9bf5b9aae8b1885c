/*
 * A function object that sets a given TextView's text size to 16 dp; invoking it and calling
 * applyTextStyle do the same thing.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.widget.TextView

internal object ChatTabTextSizeStyle : (TextView) -> Unit {

    override fun invoke(textView: TextView) {
        applyTextStyle(textView)
    }

    fun applyTextStyle(textView: TextView) {
        // unit 1 is TypedValue.COMPLEX_UNIT_DIP
        textView.setTextSize(1, 16.0f)
    }
}
