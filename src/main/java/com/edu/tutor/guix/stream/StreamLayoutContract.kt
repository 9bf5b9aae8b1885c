package com.edu.tutor.guix.stream

import android.widget.TextView
import androidx.annotation.StyleRes

/** A layout that shows rich text in one text view whose style can be set. */
interface StreamLayoutContract {
    fun setContentStyle(@StyleRes styleRes: Int)

    fun setRichText(text: String)

    fun getStreamTextView(): TextView?
}
