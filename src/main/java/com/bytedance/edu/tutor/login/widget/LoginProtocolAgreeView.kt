/*
 * Shows the login agreement prompt as a vertical panel inflated from login_protocol_agree_layout,
 * with its themed background and padding applied at construction. setAgreementText puts the
 * caller's spannable into the agreement TextView with link movement so that clickable spans
 * respond, and attaches the agree and cancel button handlers. Those handlers read okCallback and
 * cancelCallback only when clicked, so the setters can be called before or after setAgreementText.
 * Until setAgreementText runs, the buttons have no handler from this class.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.setClickListener as clickWithTrigger
import com.bytedance.edu.tutor.tools.setPaddings as updatePaddings
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.style.UiUtils as DimenUtils
import com.edu.tutor.guix.util.TutorColors

class LoginProtocolAgreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()
    private var clickCallback: ((position: Int) -> Unit)? = null
    private var okCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    init {
        MethodCollector.i(46119)
        LayoutInflater.from(context).inflate(R.layout.login_protocol_agree_layout, this)
        setBackgroundColor(TutorColors.backgroundColor())
        orientation = VERTICAL
        val horizontalPadding = 12
        // The order is left, top, right, bottom: 12 dp on each side, none on top and 32 dp at the
        // bottom.
        updatePaddings(
            DimenUtils.dpToPx(horizontalPadding),
            DimenUtils.dpToPx(0),
            DimenUtils.dpToPx(horizontalPadding),
            DimenUtils.dpToPx(32)
        )
        MethodCollector.o(46119)
    }

    fun setAgreementText(spannable: SpannableString) {
        MethodCollector.i(46185)
        findCachedView<TextView>(R.id.tv_agreement)!!.text = spannable
        // LinkMovementMethod is what lets ClickableSpans in the spannable receive taps, and
        // highlightColor sets the tint shown while a link is pressed.
        findCachedView<TextView>(R.id.tv_agreement)!!.movementMethod = LinkMovementMethod.getInstance()
        findCachedView<TextView>(R.id.tv_agreement)!!.highlightColor = TutorColors.highlightColor()
        findCachedView<TutorButton>(R.id.protocolAgreeBtn)!!.clickWithTrigger {
            okCallback?.invoke()
        }
        findCachedView<TutorButton>(R.id.protocolCancelBtn)!!.clickWithTrigger {
            cancelCallback?.invoke()
        }
        MethodCollector.o(46185)
    }

    fun setClickCallback(listener: (position: Int) -> Unit) {
        MethodCollector.i(46242)
        clickCallback = listener
        MethodCollector.o(46242)
    }

    fun setOkCallback(listener: () -> Unit) {
        MethodCollector.i(46274)
        okCallback = listener
        MethodCollector.o(46274)
    }

    fun setCancelCallback(listener: () -> Unit) {
        MethodCollector.i(46300)
        cancelCallback = listener
        MethodCollector.o(46300)
    }

    /**
     * Found views are stored by id, and missing ids are retried on every call. Because T is
     * erased, the as? cast does not check the type.
     */
    private fun <T : View> findCachedView(resId: Int): T? {
        MethodCollector.i(46366)
        var view = viewCache.get(resId)
        if (view == null) {
            view = findViewById<T>(resId)
            if (view != null) {
                viewCache.put(resId, view)
            }
        }
        MethodCollector.o(46366)
        return view as? T
    }
}
