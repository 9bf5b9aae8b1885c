/*
 * An edit text that wraps lines instead of scrolling sideways and, when the editor asks for a send
 * action, lets the keyboard show that action on its enter key.
 */
package com.bytedance.edu.tutor.live.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.bytedance.edu.tutor.view.SafetyEditText

class LiveTutorEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SafetyEditText(context, attrs, defStyleAttr) {

    init {
        setHorizontallyScrolling(false)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        outAttrs?.let {
            // 去掉 IME_FLAG_NO_ENTER_ACTION 的flag
            if ((outAttrs.imeOptions and EditorInfo.IME_ACTION_SEND) != 0) {
                // TextView sets IME_FLAG_NO_ENTER_ACTION for multi-line input; clearing it lets
                // the send action replace the newline key.
                outAttrs.imeOptions = it.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            }
        }

        return inputConnection
    }
}
