/*
 * Builds a vertical notice panel from an inflated layout, holding a message text, an action button
 * and an underlined link label. Clicking the label passes the fixed helpUrl to the router call.
 * initViews runs inside init and fills the lateinit views. It has to run before setInfoText or
 * setButton, because those methods write to the views and would throw if they were still unset.
 */
package com.edu.tutor.middleware.hybrid.scc

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.router.i

class SccNoticeView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val helpUrl = "https://docs.example/page/outer/docs/93435/"
    private lateinit var sccInfoText: TextView
    private lateinit var sccBtn: Button

    private val learnMoreText = "了解详情"

    init {
        orientation = VERTICAL
        // Passing attachToRoot as true adds the layout's children directly into this LinearLayout,
        // which is what lets findViewById in initViews find them.
        LayoutInflater.from(context).inflate(R.layout.base_hybrid_scc_layout, this, true)
        initViews()
    }

    private fun initViews() {
        sccInfoText = findViewById(R.id.scc_info_text)
        sccBtn = findViewById(R.id.scc_btn)

        val learnMoreTv = findViewById<TextView>(R.id.learn_more)
        val s = SpannableString(learnMoreText)
        // The underline covers the whole label from 0 to its length, and the exclusive flags keep
        // text inserted at either edge from being underlined.
        s.setSpan(UnderlineSpan(), 0, learnMoreText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        learnMoreTv.text = s
        learnMoreTv.show()
        learnMoreTv.setClickListener {
            // The application context is used here instead of this view's context when helpUrl is
            // handed to i.a, and a() is then called on the object it returns.
            i.a(AppContext.getApplication(), helpUrl).a()
        }
    }

    fun setInfoText(text: CharSequence) {
        sccInfoText.text = text
    }

    /**
     * Only a non-null method makes the button show and wire a click listener. The text is set in
     * every case, so with null the label changes but the button keeps whatever visibility the
     * layout gives it.
     */
    fun setButton(text: String, method: (() -> Unit)?) {
        if (method != null) {
            sccBtn.show()
            sccBtn.setClickListener { method.invoke() }
        }
        sccBtn.text = text
    }
}
