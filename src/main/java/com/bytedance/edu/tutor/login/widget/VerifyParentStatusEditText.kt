/*
 * A single-line text EditText that reports every text change and focus change to one optional
 * listener. The watcher and focus listener are installed in init, so they are active from
 * construction.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

class VerifyParentStatusEditText(
    context: Context, attrs: AttributeSet?) :
    AppCompatEditText(
        context,
        attrs
    ) {

    private var changeListener: OnEditTextChangeListener? = null

    fun setOnEditTextChangeListener(changeListener: OnEditTextChangeListener?) {
        this.changeListener = changeListener
    }

    interface OnEditTextChangeListener {
        fun onTextChanged3(text: String)
        fun onFocusChanged(focus: Boolean)
    }

    private fun setupListeners() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
                // Sends the whole current text on each change; a null sequence becomes the string
                // "null" through Kotlin's nullable toString.
                changeListener?.onTextChanged3(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // A view keeps only one focus listener, so a later setOnFocusChangeListener call replaces
        // this forwarding.
        setOnFocusChangeListener { v, isFocus ->
            onFocusChanged(v, isFocus)
        }
        setMaxLines(1)
        inputType = InputType.TYPE_CLASS_TEXT
    }

    init {
        setupListeners()
    }


    private fun onFocusChanged(view: View?, isFocus: Boolean) {
        changeListener?.onFocusChanged(isFocus)
    }
}
