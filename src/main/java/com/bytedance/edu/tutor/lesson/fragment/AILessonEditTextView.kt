/*
 * Provides a SafetyEditText that wraps long input instead of scrolling sideways. When a given
 * imeOptions bit is set, it clears IME_FLAG_NO_ENTER_ACTION so the keyboard may show its action
 * key.
 */
package com.bytedance.edu.tutor.lesson.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.bytedance.edu.tutor.view.SafetyEditText

class AILessonEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SafetyEditText(context, attrs, defStyleAttr) {
    init {
        // Turning off horizontal scrolling lets long input wrap onto further lines.
        setHorizontallyScrolling(false)
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val superConn = super.onCreateInputConnection(editorInfo)
        if (editorInfo != null) {
            // 仅当 imeOptions 的第 4 位被设置时才去掉 NO_ENTER_ACTION 标记
            if ((editorInfo.imeOptions and 4) != 0) {
                // This runs after super has filled editorInfo, so the cleared flag is what the IME
                // finally reads; the returned connection is passed through unchanged.
                editorInfo.imeOptions = editorInfo.imeOptions and (EditorInfo.IME_FLAG_NO_ENTER_ACTION).inv()
            }
        }
        return superConn
    }
}
