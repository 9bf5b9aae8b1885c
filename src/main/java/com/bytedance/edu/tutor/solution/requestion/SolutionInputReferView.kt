/*
 * Inflates the reference section layout and wires its clear icon. A tap empties the referenced
 * markdown text and then notifies onClearListener if one is set. Views are found through an id
 * cache that stores only non-null lookups.
 */
package com.bytedance.edu.tutor.solution.requestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.edu.tutor.tools.clickWithAnimation
import com.edu.ev.latex.android.markdown.MarkdownTextView

/**
 * Solution输入的引用视图
 */
class SolutionInputReferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View?>()
    var onClearListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.reference_section_view, this, true)
        setupClickListener()
    }

    private fun setupClickListener() {
        findCachedView<ImageView>(R.id.iv_clear)?.clickWithAnimation {
            // The text is cleared before the callback runs, so the listener already sees an empty
            // reference.
            findCachedView<MarkdownTextView>(R.id.tv_refer_content)?.text = null
            onClearListener?.invoke()
        }
    }

    private fun <T: View?> findCachedView(id: Int): T? {
        // A hit returns the cached view below; a miss looks the view up and returns early.
        viewCache.getOrElse(id) {
            val view = findViewById<T?>(id)
            view?.let {
                viewCache[id] = view as? View
            }
            return view
        }
        return viewCache[id] as? T
    }

    companion object
}
