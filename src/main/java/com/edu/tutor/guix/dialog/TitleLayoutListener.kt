/*
 * Global-layout listener that, once the title TextView has been laid out, sets its alignment from
 * the number of lines it rendered.
 */
package com.edu.tutor.guix.dialog

import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.TextView
import com.brisabex.hippo.R

class TitleLayoutListener(private val view: TextView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener removes itself first, so the check runs once per registration and later
        // relayouts do not change the gravity again.
        view.findViewById<TextView>(R.id.a2i).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // For example, a title that wraps to three lines is aligned to the start, while one or two
        // lines stay centred.
        if (view.findViewById<TextView>(R.id.a2i).lineCount > 2) {
            view.findViewById<TextView>(R.id.a2i).gravity = Gravity.START
        } else {
            view.findViewById<TextView>(R.id.a2i).gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}
