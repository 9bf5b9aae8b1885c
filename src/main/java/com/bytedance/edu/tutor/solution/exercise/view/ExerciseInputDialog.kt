/*
 * Bottom dialog for editing text, opened with initialContent and with the soft keyboard shown. The
 * submit control is enabled only for non-empty text. Submitting passes the text to onConfirmed and
 * then dismisses the dialog. The clear icon and cancel both pass the current text to onCancelled.
 * Input longer than MAX_TEXT_LENGTH is cut back, and a toast is shown.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.toast.ToastManager

class ExerciseInputDialog(
    context: Context,
    private val initialContent: String
) : BaseBottomDialog(
    context,
    { softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE; enablePadAdapter = true}
) {
    var inputField: EditText? = null
    private var clearIcon: ImageView? = null
    private var submitView: View? = null

    var onConfirmed: ((String) -> Unit)? = null
    var onCancelled: ((String) -> Unit)? = null

    // Lazy because it looks up the input view, so it must not be read before setContentView has
    // run in onCreate.
    override val keyboardManager: KeyboardManager by lazy {
        return@lazy KeyboardManager(findViewById<EditText>(R.id.inputTextView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exercise_input_layout)

        inputField = findViewById(R.id.inputTextView)
        submitView = findViewById(R.id.submitTextView)
        clearIcon = findViewById(R.id.clearView)
        clearIcon?.setClickListener {
            onCancelled?.invoke(inputField?.text.toString())
            dismiss()
        }

        inputField?.setText(initialContent)
        submitView?.setClickListener {
            val lastText = this.inputField?.text.toString()
            // Empty text is ignored, and the dialog stays open.
            if (lastText.isNotEmpty()) {
                this.onConfirmed?.invoke(lastText)
                dismiss()
            }
        }
        setSubmitEnabled(initialContent.isNotEmpty())

        inputField?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                val testText = s?.toString() ?: ""
                setSubmitEnabled(testText.isNotEmpty())
                // Example: pasting up to 205 characters keeps the first 200 and moves the caret to
                // the end. The setText call re-enters this watcher with 200 characters, which
                // passes the check.
                if (testText.length > MAX_TEXT_LENGTH) {
                    ToastManager.show("已达到字数上限")
                    val limitText = testText.substring(0, MAX_TEXT_LENGTH)
                    inputField?.setText(limitText)
                    inputField?.setSelection(MAX_TEXT_LENGTH)
                }
            }
        })

        // Deferred with post so that focus, caret placement and the keyboard request run after
        // onCreate has returned.
        inputField?.post {
            focusInput()
        }
    }

    private fun focusInput() {
        inputField?.requestFocus()
        inputField?.let {
            val length = it.text?.length ?: 0
            it.setSelection(length)
        }
        keyboardManager.showKeyboard()
    }

    override fun cancel() {
        // Hands the current text to onCancelled before the base cancel closes the dialog.
        this.onCancelled?.invoke(inputField?.text.toString())
        super.cancel()
    }

    fun setSubmitEnabled(enabled: Boolean) {
        submitView?.isEnabled = enabled
        // Half alpha makes the disabled state visible as well as non-clickable.
        submitView?.alpha = if (enabled) 1f else 0.5f
    }

    companion object {
        private const val MAX_TEXT_LENGTH = 200
    }

}
