/*
 * Shows CallActionBar entries in a horizontal RecyclerView inflated from a layout, using
 * CallActionBarBinder rows with dividers only between items. A click goes first to the click
 * callback and then to the tracker with a 1-based position. An ExposureTracker reports rows as
 * they appear, and visibleItems stops a row that is still on screen from being reported twice.
 * Until the setters run, clicks and exposures reach no receiver, and setItems replaces the content
 * in place.
 */
package com.bytedance.edu.tutor.im.business.call.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter

class CallActionBarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var clickCallback: ((CallActionBar) -> Unit)? = null
    private var actionBarTracker: CallActionBarTracker? = null
    /**
     * This is the same list instance handed to the RecyclerView as its data set, so setItems
     * changes it in place rather than replacing it.
     */
    private val items: MutableList<CallActionBar>
    private val adapter: MultiTypeAdapter
    private val visibilityTracker: ExposureTracker
    /**
     * Holds the entries currently counted as on screen. Membership uses CallActionBar equality, so
     * two entries with the same url, txt and action count as one.
     */
    private val visibleItems: MutableSet<CallActionBar>

    init {
        MethodCollector.i(7507)
        items = ArrayList()
        adapter = MultiTypeAdapter()
        visibilityTracker = ExposureTracker()
        visibleItems = LinkedHashSet()
        LayoutInflater.from(context).inflate(2131624024, this, true)
        // Setting the item animator to null turns off RecyclerView's change animations, including
        // those after notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.jo).apply { itemAnimator = null }.initRecyclerView {
            withLinearLayout {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            setDataSet(this@CallActionBarListView.items)
            setAdapter {
                this@CallActionBarListView.adapter.apply {
                    register(CallActionBar::class.java, CallActionBarBinder { actionBar ->
                        clickCallback?.invoke(actionBar)
                        // The position is looked up by equality and then incremented, so the first
                        // item reports 1. If an equal entry comes earlier, that entry's position
                        // is used, and a missing entry gives -1 + 1 = 0.
                        actionBarTracker?.trackClick(
                            actionBar,
                            this@CallActionBarListView.items.indexOfFirst { it == actionBar } + 1
                        )
                    })
                }
            }
            // The divider is drawn between neighbouring items but not before the first or after
            // the last.
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setColor(ScreenUtils.getColor(context, 2131099664))
                    .setOrientation(0)
                    .build()
            )
        }
        // Report each item once when it becomes visible; it may be reported again after leaving the screen
        visibilityTracker.bind(findViewById<RecyclerView>(R.id.jo), object : ExposeListener {
            override fun onExpose(visible: Boolean, position: Int) {
                // Positions outside the adapter's items, or items of another type, are ignored.
                val actionBar = adapter.items.getOrNull(position) as? CallActionBar ?: return
                if (visible) {
                    // For example, when the item at position 2 scrolls in, trackExposure gets
                    // index 3 and the item is recorded. Later visible callbacks skip it until a
                    // hidden callback removes it.
                    if (!visibleItems.contains(actionBar)) {
                        actionBarTracker?.trackExposure(actionBar, position + 1)
                        visibleItems.add(actionBar)
                    }
                } else {
                    visibleItems.remove(actionBar)
                }
            }
        }, 10)
        MethodCollector.o(7507)
    }

    fun setClickCallback(action: (CallActionBar) -> Unit) {
        MethodCollector.i(7614)
        this.clickCallback = action
        MethodCollector.o(7614)
    }

    fun setActionBarTracker(tracker: CallActionBarTracker) {
        MethodCollector.i(7653)
        this.actionBarTracker = tracker
        MethodCollector.o(7653)
    }

    /**
     * The data is copied into the bound list and the whole adapter is refreshed. An empty list
     * clears the view.
     */
    fun setItems(data: List<CallActionBar>) {
        MethodCollector.i(7688)
        items.clear()
        items.addAll(data)
        adapter.notifyDataSetChanged()
        MethodCollector.o(7688)
    }

    companion object {
        init {
            MethodCollector.i(7865)
            MethodCollector.o(7865)
        }
    }
}
