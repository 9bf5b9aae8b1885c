/*
 * Custom FrameLayout that inflates the selectable-label layout into itself and offers select,
 * deselect and setTitle. select and deselect toggle isSelected on the background child, and
 * setTitle writes into the label_text child. Both children are looked up through findCachedView,
 * which keeps found views in viewCache so repeated calls skip findViewById.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.frameworks.apm.trace.MethodCollector

class LabelSelectableItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a resource id to its found view; only non-null results are stored, so an id that is not
     * found is searched for again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        MethodCollector.i(2057)
        // Attaching the inflated layout as children of this view is what lets findViewById find
        // background and label_text later.
        FrameLayout.inflate(context,
            R.layout.platform_xspace_wrong_question_label_selectable_item_view_layout, this)
        MethodCollector.o(2057)
    }

    /**
     * 设置为选中状态
     */
    fun select() {
        MethodCollector.i(2129)
        (findCachedView(R.id.background) as? FrameLayout)?.isSelected = true
        MethodCollector.o(2129)
    }

    /**
     * 设置为未选中状态
     */
    fun deselect() {
        MethodCollector.i(2197)
        (findCachedView(R.id.background) as? FrameLayout)?.isSelected = false
        MethodCollector.o(2197)
    }

    /**
     * 设置标签的文字
     */
    fun setTitle(title: String?) {
        MethodCollector.i(2198)
        (findCachedView(R.id.label_text) as? TextView)?.text = title
        MethodCollector.o(2198)
    }

    private fun findCachedView(resID: Int): View? {
        MethodCollector.i(2199)
        var view = viewCache[resID]
        if (view == null) {
            view = findViewById(resID)
            if (view != null) {
                viewCache[resID] = view
            }
        }
        MethodCollector.o(2199)
        return view
    }
}
