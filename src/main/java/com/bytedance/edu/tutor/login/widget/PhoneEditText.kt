/*
 * A phone number input that limits typing to 11 characters on a phone keyboard. It reports each
 * change to one listener, along with whether the text is valid. The text is valid when it matches
 * PHONE_PATTERN: 11 digits with a leading 1, so "12345678901" passes and "1234567890" does not.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * The phone number field of the login pages: digits only, at most 11, and valid once it holds a
 * mainland mobile number (11 digits starting with 1). Each change tells the listener the text and
 * whether it is valid.
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    interface OnPhoneEditTextChangeListener {
        fun onTextChanged(s: String, isValid: Boolean)
    }

    interface TextChangeListener : OnPhoneEditTextChangeListener

    private var listener: OnPhoneEditTextChangeListener? = null

    init {
        initialize()
    }

    /**
     * Called from init as well as being public; calling it again resets the input type and
     * replaces every filter with the single length filter.
     */
    fun initialize() {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(PHONE_LENGTH))
    }

    fun setOnPhoneEditTextChangeListener(listener: OnPhoneEditTextChangeListener) {
        // Only the first call adds a TextWatcher; later calls only swap the listener, so one
        // watcher always reports to the latest listener. Edits made before the first call are
        // never reported.
        if (this.listener == null) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString().orEmpty()
                    // A phone keyboard can also enter characters such as '+' or '-', which the
                    // pattern rejects, so such text is reported as invalid.
                    this@PhoneEditText.listener?.onTextChanged(text, text.matches(PHONE_PATTERN))
                }
            })
        }
        this.listener = listener
    }

    fun showKeyboard() {
        // Focus comes first so the soft keyboard attaches to this field; SHOW_IMPLICIT lets the
        // system decline to show it.
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        private const val PHONE_LENGTH = 11
        /**
         * Regex.matches needs the whole text to fit, so stray characters before or after the 11
         * digits make it invalid.
         */
        private val PHONE_PATTERN = Regex("1\\d{10}")
    }
}
