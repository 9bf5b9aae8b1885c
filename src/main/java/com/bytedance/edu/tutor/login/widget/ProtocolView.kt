/*
 * Agreement panel for the login page. init inflates the layout into this vertical LinearLayout and
 * sets its background and padding. bindProtocolText then fills the agreement text and wires the
 * agree and cancel buttons. The buttons read okCallback and cancelCallback only when tapped, so
 * those can be set before or after binding. Each method body is bracketed by MethodCollector.i and
 * MethodCollector.o calls with a matching number.
 */
package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils
import kotlinx.android.synthetic.main.login5th_layout_user_agreement.view.*

/**
 * 登录页面的用户协议View
 */
class ProtocolView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // @JvmField drops the generated accessors, which is what lets the explicit setOkCallback-style
    // methods below exist without a clashing JVM signature.
    @JvmField
    var okCallback: (() -> Unit)? = null
    @JvmField
    var cancelCallback: (() -> Unit)? = null
    @JvmField
    var clickCallback: ((Int) -> Unit)? = null

    init {
        MethodCollector.i(7911)
        LayoutInflater.from(context).inflate(R.layout.login5th_layout_user_agreement, this)
        setBackgroundColor(ColorResolver.instance.resolveColor(R.color.core_color_bg_container))
        orientation = VERTICAL
        setPaddings(
            UiUtils.dpToPx(12),
            UiUtils.dpToPx(0),
            UiUtils.dpToPx(12),
            UiUtils.dpToPx(32)
        )
        MethodCollector.o(7911)
    }

    // Links inside the spannable respond to taps only because LinkMovementMethod is installed; the
    // highlight color is what shows while a link is pressed.
    fun bindProtocolText(spannable: SpannableString) {
        MethodCollector.i(8034)
        protocolTextView.text = spannable
        protocolTextView.movementMethod = LinkMovementMethod.getInstance()
        protocolTextView.setHighlightColor(ColorResolver.instance.resolveColor(R.color.core_color_bg_container_press))
        // The callback is looked up at tap time, so a null callback makes the tap do nothing;
        // calling this again replaces both listeners.
        protocolAgreeBtn.setClickListener {
            okCallback?.invoke()
        }
        protocolCancelBtn.setClickListener {
            cancelCallback?.invoke()
        }
        MethodCollector.o(8034)
    }

    fun setClickCallback(listener: (Int) -> Unit) {
        MethodCollector.i(8109)
        clickCallback = listener
        MethodCollector.o(8109)
    }

    fun setOkCallback(listener: () -> Unit) {
        MethodCollector.i(8185)
        okCallback = listener
        MethodCollector.o(8185)
    }

    fun setCancelCallback(listener: () -> Unit) {
        MethodCollector.i(8256)
        cancelCallback = listener
        MethodCollector.o(8256)
    }
}
