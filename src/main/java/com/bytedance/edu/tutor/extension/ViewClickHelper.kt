package com.bytedance.edu.tutor.extension

import android.view.View
import com.bytedance.edu.tutor.tools.ViewUtils

/** Click helper the creation views call on plain views. */
object ViewClickHelper {
    fun onClick(view: View, block: (View) -> Unit) {
        view.setOnClickListener { block(it) }
    }

    fun makeVisible(view: View) = ViewUtils.makeVisible(view)
}
