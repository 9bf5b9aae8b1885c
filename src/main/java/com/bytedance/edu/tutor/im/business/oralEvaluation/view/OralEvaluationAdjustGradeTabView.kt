/*
 * A single tab item that inflates its own layout and switches between a selected and an unselected
 * look. updateSelectedState changes the label colour and shows or hides an underline view. setText
 * sets the label. Both reach their child views through findCachedView, so each view is looked up
 * once and then reused from viewCache.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.makeGone
import com.bytedance.edu.tutor.tools.makeVisible
import com.bytedance.edu.tutor.im.R
import com.bytedance.frameworks.apm.trace.MethodCollector

class OralEvaluationAdjustGradeTabView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Keyed by view id. Only non-null lookups are stored.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()
    init {
        MethodCollector.i(44922)
        LayoutInflater.from(context).inflate(R.layout.im_oral_evaluation_adjust_grade_tab, this)
        MethodCollector.o(44922)
    }

    public final fun setText(text: String) {
        MethodCollector.i(45048)
        (findCachedView(R.id.tvTabTxt) as TextView).setText(text);
        MethodCollector.o(45048)
    }

    public final fun updateSelectedState(selected: Boolean) {
        MethodCollector.i(45072)
        if (selected) {
            (findCachedView(R.id.tvTabTxt) as TextView).setTextColor(getContext().getColor(R.color.ImTextW1C10));
            // The layout must contain this line view, because the !! throws if the lookup returns
            // null.
            var shadowBg = findCachedView(R.id.oral_evaluation_adjust_gradle_tab_line);
            shadowBg!!.makeVisible();
        } else {
            (findCachedView(R.id.tvTabTxt) as TextView).setTextColor(getContext().getColor(R.color.ImTextC10));
            var shadowBg = findCachedView(R.id.oral_evaluation_adjust_gradle_tab_line);
            shadowBg!!.makeGone();
        }
        MethodCollector.o(45072)
    }

    /**
     * Returns the cached view when present, otherwise searches this view's children. A null result
     * is not cached, so an id that is not found is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        MethodCollector.i(45136)
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = this.findViewById<View>(id)
            if (view != null) viewCache.put(id, view)
        }
        MethodCollector.o(45136)
        return view
    }
}
