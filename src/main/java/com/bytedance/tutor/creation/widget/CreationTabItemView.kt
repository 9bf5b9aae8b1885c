/*
 * Inflates a tab item layout and drives its tvTabText child: the label is picked from a list by
 * index, and two methods switch its text between an active and an inactive color resource. The
 * child is found once through the per-instance view cache and reused after that.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.tools.UiUtil

public class CreationTabItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout (context, attrs, defStyleAttr){
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.creation_layout_gen_tab_item, this, true)
    }

    /**
     * An index outside the list, such as 3 for a list of two names, gives an empty label rather
     * than an exception.
     */
    public final  fun setTabText(textArr: ArrayList<String>, index: Int) {
        (getCachedView(R.id.tvTabText) as TextView).setText(textArr.getOrNull(index) ?: "")
    }

    public final fun setActiveTextColor() {
         (getCachedView(R.id.tvTabText) as TextView).setTextColor(UiUtil.getColor2(context, R.color.primary_text_default))
    }


    /**
     * Pairs with setActiveTextColor; the tab stays in whichever color was set last.
     */
    public final fun setInactiveTextColor() {
        (getCachedView(R.id.tvTabText) as TextView).setTextColor(UiUtil.getColor2(context, R.color.icon_inactive))
    }
    // Looks up a child view by id and remembers it for later lookups.
    private final fun getCachedView(viewId: Int): View? {
        var viewById = viewCache.get(viewId)
        return viewById ?: findViewById<View>(viewId).also {
            if (it != null) {
                viewCache.put(viewId, it)
            }
        }
    }
}
