/*
 * Builds a tab from an inflated layout that holds a text label and a badge, and lets callers
 * switch the tab between a selected and an unselected look. Every label lookup goes through
 * findCachedView, which stores findViewById results by resource id in viewCache, so setText,
 * setSelectedLayout and applyTextAppearance reuse the same TextView. The badge is looked up once
 * at construction, and after that only its visibility changes. The selected look is split into
 * margin changes and text style changes, so callers call both methods to switch the tab fully.
 */
package com.jalmeria.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.color.ColorTokens
import com.edu.tutor.guix.view.BadgeView

import hippo.api.turing.question_search.question.kotlin.ReocrdTabType

class HistoryTabView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Keyed by resource id and filled on demand by findCachedView. Entries are never removed, so
     * they stay valid only while the inflated children are not replaced.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    var recordTabType: ReocrdTabType? = null
    private val badgeView: BadgeView?

    init {
        MethodCollector.i(47587)
        // Inflating with this view as root attaches the layout's children directly under it, and
        // this must happen before badgeView is looked up.
        LayoutInflater.from(context).inflate(R.layout.history_tab_view, this)
        badgeView = findViewById(R.id.badge_view)
        MethodCollector.o(47587)
    }

    /**
     * Both branches convert dp constants to pixels. The selected state passes 12 and then zeros,
     * while the unselected state passes 8 first and 12 in the third position.
     */
    fun setSelectedLayout(isSelected: Boolean = true){
        if(isSelected){
            (findCachedView(R.id.tab_name) as TextView).let { tab->
                ViewUtils.setMargins(tab, DimensionUtils.dpToPx(SELECTED_LAYOUT_LEFT_MARGIN),0,0,0)
            }
        }else{
            (findCachedView(R.id.tab_name) as TextView).let { tab->
                ViewUtils.setMargins(tab, DimensionUtils.dpToPx(SELECTED_LAYOUT_LEFT_MARGIN_DEFAULT),0,DimensionUtils.dpToPx(
                    SELECTED_LAYOUT_LEFT_MARGIN),0)
            }
        }
    }
    fun setText(text: String) {
        (findCachedView(R.id.tab_name) as TextView).text = text
    }

    /**
     * The colour is set after the style so that the token colour overrides any text colour the
     * style defines.
     */
    fun applyTextAppearance(isSelected: Boolean) {
        if (isSelected) {
            (findCachedView(R.id.tab_name) as TextView).setTextAppearance(R.style.HistoryTabSelected)
            (findCachedView(R.id.tab_name) as TextView?)?.setTextColor(ColorTokens.selectedTextColor())
        } else {
            (findCachedView(R.id.tab_name) as TextView).setTextAppearance(R.style.HistoryTabNoSelected)
            (findCachedView(R.id.tab_name) as TextView?)?.setTextColor(ColorTokens.unselectedTextColor())
        }
    }

    /**
     * Hiding uses GONE, so the badge takes no space, and show() is called only when the badge is
     * made visible.
     */
    fun setBadgeVisible(isVisible: Boolean) {
        if (isVisible) {
            badgeView?.visibility = View.VISIBLE
            badgeView?.show()
        } else {
            badgeView?.visibility = View.GONE
        }
    }

    /**
     * Returns null when the id is not in the layout. Misses are not cached, so each later call for
     * that id runs findViewById again.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }


    companion object {

        private const val SELECTED_LAYOUT_LEFT_MARGIN = 12
        private const val SELECTED_LAYOUT_LEFT_MARGIN_DEFAULT = 8
    }
}
