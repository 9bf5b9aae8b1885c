/*
 * Shows a signature input with a live character counter and hands the text to a caller-supplied
 * callback on confirm. The TextWatcher added during setup keeps the confirm button, the counter
 * colour and the input background in step with the text, and sends one tracking event on the first
 * edit. Confirm rejects text longer than 100 characters with a toast and otherwise passes it to
 * confirmCallback, tracking the click in either case. Setup ends by focusing the input.
 */
package com.bytedance.edu.tutor.login.mytab.itemview

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.login.util.ClickTracker as LoginTracker
import com.bytedance.edu.tutor.tools.setClickListener as clickIn5Seconds
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.util.TutorColors
import com.edu.tutor.guix.toast.ToastManager as ToastHelper
import org.json.JSONObject

class EditSignatureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    private var confirmCallback: ((String) -> Unit)? = null
    /**
     * Set to false after the first afterTextChanged; because it is a public var, setting it back
     * to true makes the next edit send the tracking event again.
     */
    var firstEditPending = true

    init {
        MethodCollector.i(7327)
        LayoutInflater.from(context).inflate(R.layout.view_edit_signature, this)
        setupViews()
        MethodCollector.o(7327)
    }

    fun setupViews(){
        MethodCollector.i(7410)
        val mInputContent = findViewById<EditText>(R.id.my_info_hide_input)
        mInputContent.addTextChangedListener(object : TextWatcher{
            // Holds the text from before each change; afterTextChanged tests this value, not the
            // new text, against the 100 limit when choosing the background.
            private var previousText: CharSequence? = null
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit that leaves the input empty disables confirm.
                findViewById<TutorButton>(R.id.my_info_confirm).isEnabled = (s?.length ?: 0)>0
                // The counter shows the current length against the 100 limit, for example "120 /
                // 100".
                val spannableString = SpannableString("${s?.length ?: 0} / 100")
                val foregroundColorSpan = ForegroundColorSpan((if ((s?.length ?: 0) > 100) TutorColors.errorColor() else TutorColors.defaultTextColor()))
                // Subtracting 6 drops the six-character " / 100" suffix, so only the count is
                // coloured: for "120 / 100" the span covers indexes 0 to 3 and uses errorColor
                // because 120 exceeds 100.
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length-6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.txt_input_length).text = spannableString
                if (firstEditPending){
                    LoginTracker.track("edit_signature", JSONObject().apply { put("item_type", "edit_signature_popup") }, context)
                    firstEditPending = false
                }
                if ((previousText?.length ?: 0) > 100){
                    findViewById<EditText>(R.id.my_info_hide_input).setBackgroundResource(R.drawable.bg_input_fail_with_stroke_r10)
                }else{
                    findViewById<EditText>(R.id.my_info_hide_input).setBackgroundResource(R.drawable.bg_input_focused_with_stroke_r10)
                }
            }

        })

        findViewById<TutorButton>(R.id.my_info_confirm).clickIn5Seconds  {
            // Focus is cleared before the length check, so it is dropped even when the toast
            // rejects the text.
            findViewById<EditText>(R.id.my_info_hide_input)?.clearFocus()
            // Exactly 100 characters is accepted; 101 or more shows the error toast and the
            // callback is not called.
            if (findViewById<EditText>(R.id.my_info_hide_input).text.length > 100){
                ToastHelper.show(resources.getString(R.string.my_info_input_error))
            }else{
                confirmCallback?.invoke(findViewById<EditText>(R.id.my_info_hide_input).text.toString())
            }
            // Tracked on every click, including rejected ones.
            LoginTracker.track("confirm", JSONObject().apply { put("item_type", "edit_signature_popup") }, context)
        }

        // Runs at the end of setup, so the input takes focus as soon as the view is built.
        focusInput()
        MethodCollector.o(7410)
    }

    fun setClickCallback(listener: (String) -> Unit) {
        MethodCollector.i(7411)
        confirmCallback = listener
        MethodCollector.o(7411)
    }

    private fun focusInput(){
        MethodCollector.i(7412)
        // Returns early when the layout has no input, still calling MethodCollector.o so the
        // earlier i call has its matching o.
        if (findViewById<EditText>(R.id.my_info_hide_input) == null){
            MethodCollector.o(7412)
            return
        }
        findViewById<EditText>(R.id.my_info_hide_input).isFocusable = true
        findViewById<EditText>(R.id.my_info_hide_input).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.my_info_hide_input).requestFocus()
        MethodCollector.o(7412)
    }

}
