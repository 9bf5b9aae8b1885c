/*
 * Text input that wraps onto new lines instead of scrolling sideways, and lets the Enter key fire
 * the editor action when that action is SEND.
 */
package com.bytedance.edu.tutor.livetutor.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.bytedance.edu.tutor.view.SafetyEditText

class LiveTutorEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SafetyEditText(context, attrs, defStyleAttr) {
    init {
        setHorizontallyScrolling(false)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        var ic = super.onCreateInputConnection(outAttrs)
        if (outAttrs != null) {
            val imeOptions = outAttrs.imeOptions
            // 发送动作时去掉 NO_ENTER_ACTION 标记，让回车键执行发送
            if ((imeOptions and EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEND) {
                // Clearing only that bit keeps the SEND action and any other flags; for example,
                // SEND with NO_ENTER_ACTION set becomes plain SEND.
                outAttrs.imeOptions = imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            }
        }
        return ic
    }

}
