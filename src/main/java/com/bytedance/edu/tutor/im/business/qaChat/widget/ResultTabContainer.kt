/*
 * A two-tab switcher whose selectedTab value, 0 or 1, decides which tab's labels use the primary
 * text colour and which of two divider lines is shown. The constructor inflates the layout, wires
 * the click handlers and then paints the initial state with tab 1 selected. A click on a tab that
 * is not already selected updates selectedTab, repaints through updateTabColors and then notifies
 * tabClickListener. setSelectedTab repaints without notifying. Child views are looked up once and
 * kept in viewCache.
 */
package com.bytedance.edu.tutor.im.business.qaChat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.utils.ColorTheme
import com.edu.tutor.guix.style.toPx

public class ResultTabContainer : LinearLayout {
    /**
     * Called only from the tab click handlers, and only when a click changes the selection. It
     * receives the new index, 0 or 1.
     */
    @JvmField
    public var tabClickListener: ((tabIndex: Int) -> Unit)? = null

    /**
     * 0 selects the homeworkTab group and 1 the resultTab group in updateTabColors. Any other
     * value matches neither branch.
     */
    @JvmField
    var selectedTab = 0

    @JvmField
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Inflation has to come before initTabListeners and updateTabColors. Before it, findCachedView
     * returns null, so the ?.let blocks would silently skip wiring and painting.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        MethodCollector.i(47082)
        selectedTab = 1
        LayoutInflater.from(context).inflate(R.layout.result_tab_container, this);
        initTabListeners()
        updateTabColors()
        MethodCollector.o(47082)
    }

    /**
     * Has the same effect as assigning the field directly.
     */
    public fun setTabClickListener(listener: (tabIndex: Int) -> Unit) {
        MethodCollector.i(47164)
        tabClickListener = listener
        MethodCollector.o(47164)
    }

    /**
     * Enlarges each tab's touch area first, then installs the click handlers. Both steps are
     * skipped for a tab whose view is absent from the layout.
     */
    private fun initTabListeners(){
        MethodCollector.i(47165)
        (findCachedView(R.id.homeworkTab) as RelativeLayout?)?.let {
            it.scaleTouchArea(10.toPx()); }
        (findCachedView(R.id.resultTab) as RelativeLayout?)?.let {
            it.scaleTouchArea(10.toPx()); }
        (findCachedView(R.id.homeworkTab) as RelativeLayout?)?.let {
            it.setClickListener {
                // Tapping the already selected tab returns early, so it neither repaints nor fires
                // the listener.
                if (selectedTab == 0) return@setClickListener
                selectedTab = 0
                updateTabColors()
                tabClickListener?.invoke(selectedTab)
            }
        }
        (findCachedView(R.id.resultTab) as RelativeLayout?)?.let {
            it.setClickListener {
                if (selectedTab == 1) return@setClickListener
                selectedTab = 1
                updateTabColors()
                tabClickListener?.invoke(selectedTab)
            }
        }
        MethodCollector.o(47165)
    }

    /**
     * No range check is made. A value other than 0 or 1 is stored but leaves the previous colours
     * and lines unchanged, and the listener is never invoked from here.
     */
    public fun setSelectedTab(tab: Int) {
        MethodCollector.i(47253)
        this.selectedTab = tab
        updateTabColors()
        MethodCollector.o(47253)
    }

    /**
     * For example, with selectedTab 0 the homework tab and bar text get the primary colour, the
     * result tab and bar text get the secondary colour, tabHLine is shown and tabESpaceLine is
     * hidden. Value 1 mirrors this exactly.
     */
    fun updateTabColors() {
        MethodCollector.i(47270)
        when (selectedTab) {
            0 -> {
                (findCachedView(R.id.tvHomeworkTab) as TextView?)?.setTextColor(ColorTheme.primaryTextColor())
                (findCachedView(R.id.tvHomeworkBar) as TextView?)?.setTextColor(ColorTheme.primaryTextColor())

                (findCachedView(R.id.tvResultTab) as TextView?)?.setTextColor(ColorTheme.secondaryTextColor())
                (findCachedView(R.id.tvResultBar) as TextView?)?.setTextColor(ColorTheme.secondaryTextColor())
                (findCachedView(R.id.tabHLine) as View?)?.let { it.show(); }
                (findCachedView(R.id.tabESpaceLine) as View?)?.let { it.hide(); }
            }
            1 -> {
                (findCachedView(R.id.tvHomeworkTab) as TextView?)?.setTextColor(ColorTheme.secondaryTextColor())
                (findCachedView(R.id.tvHomeworkBar) as TextView?)?.setTextColor(ColorTheme.secondaryTextColor())

                (findCachedView(R.id.tvResultTab) as TextView?)?.setTextColor(ColorTheme.primaryTextColor())
                (findCachedView(R.id.tvResultBar) as TextView?)?.setTextColor(ColorTheme.primaryTextColor())
                (findCachedView(R.id.tabHLine) as View?)?.let { it.hide(); }
                (findCachedView(R.id.tabESpaceLine) as View?)?.let { it.show(); }
            }
        }
        MethodCollector.o(47270)
    }

    /**
     * Retrieve a view from cache or find it and cache for future usage.
     */
    fun findCachedView(id: Int): View? {
        // Null lookups are not stored, so a missing id is searched again on every call.
        MethodCollector.i(47337)
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = this.findViewById<View>(id)
            if (view != null) viewCache.put(id, view)
        }
        MethodCollector.o(47337)
        return view
    }

}
