/*
 * Implements ErrorView as a self-contained panel that inflates its own layout at construction,
 * then lets callers fill in the image, title, detail and button text and attach a retry action.
 * Each setter looks up its child by id on every call, so no child references are kept.
 */
package com.bytedance.edu.tutor.live.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ui.ViewClickUtils
import com.bytedance.frameworks.apm.trace.MethodCollector

class NotSupportErrorView(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0
) : ConstraintLayout(context, attributeSet, i), ErrorView {

    /**
     * Returns the panel itself, so code that only holds an ErrorView can still add it to a parent.
     */
    override val viewInstance: View = this

    init {
        // The i and o calls share the argument 9296 and wrap the constructor body, so keep them
        // paired if the body changes.
        MethodCollector.i(9296)
        // Inflate the error layout into this view
        LayoutInflater.from(context).inflate(2131624311, this, true)
        setBackgroundResource(2131231758)
        MethodCollector.o(9296)
    }

    override fun setMainImage(resId: Int) {
        findViewById<ImageView>(R.id.sb).setImageResource(resId)
    }

    override fun setTitle(text: String) {
        findViewById<TextView>(R.id.sc).text = text
    }

    override fun setDetail(text: String) {
        findViewById<TextView>(R.id.sa).text = text
    }

    /**
     * Uses the same id as setOnRetry, so the label and the retry click belong to one view.
     */
    override fun setButtonText(text: String) {
        findViewById<TextView>(2131428099).text = text
    }

    override fun setOnRetry(onRetry: () -> Unit) {
        val view = findViewById<TextView>(2131428099)
        ViewClickUtils.setOnClickAction(view) { onRetry() }
    }
}
