/*
 * Card with a text label whose container click goes to a replaceable listener. init wires the
 * container once, and the handler reads clickListener at click time. So setClickListener may be
 * called before or after inflation, and each call replaces the previous listener.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener

class SolutionCardView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    private var viewCache = mutableMapOf<Int, View>()
    /**
     * Null means container clicks are ignored.
     */
    private var clickListener: (() -> Unit)? = null

    // Looks up a child view once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.solution_search_card_item_layout, this)
        // Attaches the container click handler that calls clickListener.
        showWrongState()
    }

    private fun showWrongState() {
        findCachedView<FrameLayout>(R.id.solution_card_container)?.setClickListener {
            clickListener?.invoke()
        }
    }

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun setText(text: String) {
        findCachedView<TextView>(R.id.solution_card_text)?.apply {
            this.text = text
        }
    }
}
