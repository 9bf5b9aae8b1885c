/*
 * Inflates a nickname editing panel and wires its input field, clear button and confirm button. As
 * the user types, a counter of the form n / 10 and the input background switch to an error style
 * once the text exceeds ten characters, and the first text change sends one tracking event.
 * Confirm either shows a toast for an overlong name or passes the text to the callback set with
 * setClickCallback, and sends a confirm tracking event in both cases.
 */
package com.bytedance.edu.tutor.login.mytab.nickname

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.util.ClickTracker
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.toast.ToastManager
import kotlinx.android.synthetic.main.login_item_edit_nickname.*
import org.json.JSONObject

class NicknameEditPopup(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setClickCallback is called, so confirming before then does nothing but
     * track.
     */
    private var clickCallback: ((String) -> Unit)? = null
    /**
     * Cleared after the first text change, so the edit event is tracked once per popup instance.
     */
    private var shouldLogEdit = true

    init {
        LayoutInflater.from(context).inflate(R.layout.login_item_edit_nickname, this)
        setupListeners()
    }

    fun setupListeners() {
        edit_text.setOnEditorActionListener(this::onEditorAction)
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clearName.visibility = if (s?.isNotEmpty() == true)View.VISIBLE else View.GONE
                // Only empty text disables confirm; overlong text keeps it enabled so the confirm
                // handler can show the toast.
                btn.isEnabled = (s ?.length ?: 0) > 0
                val text = "${s?.length ?: 0} / 10"
                val spanText = SpannableString(text)
                val color = ColorResolver.resolveColor(if ((s?.length ?: 0) > 10) R.color.danger_error else R.color.text_tertiary)
                // The span covers everything except the last five characters " / 10", coloring
                // only the count; for "12 / 10" (length 7) it spans 0 to 2, coloring "12".
                spanText.setSpan(ForegroundColorSpan(color),  0,  spanText.length - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                hint_text.text = spanText
                if ((s?.length ?: 0) > 10) {
                    edit_text.setBackgroundResource(R.drawable.login_bg_input_47_invalid_r12)
                } else {
                    edit_text.setBackgroundResource(R.drawable.login_bg_input_47_r12)
                }
                if (shouldLogEdit) {
                    ClickTracker.trackClickButton("edit_nickname", JSONObject().apply {
                        this.put("item_type", "edit_nickname_popup")
                    }, context)
                    shouldLogEdit = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Focus is requested at construction time, right after the listeners are set.
        focusInput()

        clearName.setClickListener {
            edit_text.setText("")
        }

        btn.setClickListener {
            // Eleven or more characters block the callback; exactly ten passes.
            if ((edit_text?.text?.length ?: 0) > 10) {
                ToastManager.show("昵称最多10个字哦")
                ClickTracker.trackItemShow("overlong_nickname_toast", context = context)
            } else {
                clickCallback?.invoke(edit_text.text.toString())
            }
            // Runs whether or not the name was accepted.
            ClickTracker.trackClickButton("confirm", JSONObject().apply {
                this.put("item_type", "edit_nickname_popup")
            }, context)
        }
    }

    fun setClickCallback(listener: (String) -> Unit) {
        clickCallback = listener
    }

    /**
     * Returning true consumes every editor action, such as the keyboard's done key, without doing
     * anything.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return true
    }

    private fun focusInput() {
        if (edit_text == null) {
            return
        }
        edit_text.isFocusable = true
        edit_text.isFocusableInTouchMode = true
        edit_text.requestFocus()
    }

    /**
     * Returns the current text unchecked, even if it exceeds ten characters.
     */
    fun getEditText(): String {
        return edit_text.text.toString()
    }
}
