/*
 * Builds the nickname edit popup from the edit_user_name layout and wires up its input field,
 * clear icon, character counter and confirm button. A text watcher keeps the clear icon, the
 * button's enabled state, the counter color and the field background in step with the current
 * length. The watcher also reports one click event on the first text change. The confirm button
 * either shows an over-length toast or passes the text to the callback set through
 * setClickCallback, and then reports a confirm click in both cases. Child views are looked up
 * through findCachedView, which keeps findViewById results by id.
 */
package com.bytedance.edu.tutor.login.mytab.itemview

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.login.util.ClickTracker as LoginEventReporter
import com.bytedance.edu.tutor.tools.setClickListener as clickWithTrigger
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.util.TutorColors
import com.edu.tutor.guix.toast.ToastManager as ToastUtils
import org.json.JSONObject

/**
 * 动态输入框弹窗（修改昵称）
 **/

class EditUserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Map from id to view, filled by findCachedView. Ids that are not found are not stored, so
     * they are looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var clickCallback: ((String) -> Unit)? = null

    /**
     * Stays true until the first afterTextChanged, so the popup event is reported only once per
     * instance. A setText("") from the clear icon also counts as a change.
     */
    private var showPopupPending = true

    init {
        MethodCollector.i(46212)
        LayoutInflater.from(context).inflate(R.layout.edit_user_name, this)
        initViews()
        MethodCollector.o(46212)
    }

    fun initViews() {
        MethodCollector.i(46305)
        findCachedView<EditText>(R.id.et)!!.setOnEditorActionListener { v, actionId, event ->  onEditorAction(v, actionId, event)}
        findCachedView<EditText>(R.id.et)!!.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                findCachedView<ImageView>(R.id.clearName)!!.isVisible = s != null && s.length > 0
                findCachedView<TutorButton>(R.id.btn)!!.isEnabled = (s?.length ?: 0) > 0
                val maxcount = 10
                val length = s?.length ?: 0
                // The text is the count followed by " / 10", which is five characters, so the span
                // below colors only the digits. For example, length 12 gives "12 / 10", the span
                // covers 0 to 2, and those digits use the error color.
                val spannableString = SpannableString("${length} / 10")
                spannableString.setSpan(
                    ForegroundColorSpan(
                        if (length > maxcount) TutorColors.errorColor()
                        else TutorColors.defaultTextColor()
                    ),
                    0,
                    spannableString.length - 5,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                findCachedView<TextView>(R.id.limit)!!.text = spannableString
                if (length > maxcount) {
                    findCachedView<EditText>(R.id.et)!!.setBackgroundResource(R.drawable.shape_edit_user_name_error)
                } else {
                    findCachedView<EditText>(R.id.et)!!.setBackgroundResource(R.drawable.shape_edit_user_name)
                }

                if(showPopupPending){
                    LoginEventReporter.reportClick("edit_nickname", JSONObject().apply { put("item_type", "edit_nickname_popup")}, context)
                    showPopupPending = false
                }
            }
        })
        // Requests focus at construction time, after the listeners are attached.
        focusEditText()
        findCachedView<ImageView>(R.id.clearName)!!.clickWithTrigger {
            findCachedView<EditText>(R.id.et)!!.setText("")
        }

        findCachedView<TutorButton>(R.id.btn)!!.clickWithTrigger {
            val length = findCachedView<EditText>(R.id.et)?.text?.length ?: 0
            // Over ten characters, the callback is skipped and a toast plus a show event are
            // emitted instead. Otherwise the callback, if one is set, gets the full text.
            if (length > 10) {
                ToastUtils.showToast("昵称最多10个字哦")
                LoginEventReporter.reportShow("overlong_nickname_toast", context = context)
            }else {
                clickCallback?.invoke(findCachedView<EditText>(R.id.et)!!.text.toString())
            }
            LoginEventReporter.reportClick("confirm", JSONObject().apply { put("item_type", "edit_nickname_popup")}, context)
        }
        MethodCollector.o(46305)
    }

    fun setClickCallback(listener: (content: String) -> Unit) {
        MethodCollector.i(46372)
        clickCallback = listener
        MethodCollector.o(46372)
    }

    private fun focusEditText() {
        MethodCollector.i(46399)
        // Each MethodCollector.i is matched by an o on every exit path, including this early
        // return when the field is missing.
        if (findCachedView<EditText>(R.id.et) == null) {
            MethodCollector.o(46399)
            return
        }
        findCachedView<EditText>(R.id.et)?.isFocusable = true
        findCachedView<EditText>(R.id.et)?.isFocusableInTouchMode = true
        findCachedView<EditText>(R.id.et)?.requestFocus()
        MethodCollector.o(46399)
    }

    fun getEditText(): String{
        MethodCollector.i(46458)
        val editText = findCachedView<EditText>(R.id.et)!!.text.toString()
        MethodCollector.o(46458)
        return editText
    }

    /**
     * Returning true marks every editor action, such as the keyboard's done key, as handled, so
     * the EditText's own handling of it is skipped.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return true
    }


    /**
     * Returns null when the id is absent. Because T is erased, the as? cast does not check the
     * type, so a type mismatch fails where the caller uses the result.
     */
    private fun <T: View> findCachedView(resId: Int): T? {
        MethodCollector.i(46490)
        var view = viewCache.get(resId)
        if (view == null) {
            view = findViewById<T>(resId)
            if (view != null) {
                viewCache.put(resId, view)
            }
        }
        MethodCollector.o(46490)
        return view as? T
    }
}
