/*
 * Shows server-configured shortcut items in a horizontal RecyclerView strip. setData turns each
 * TreasureChestItem into a HintEntity, dropping items without text, and refreshes the adapter.
 * Taps go through itemClickListener, which reports to the tracker and then to the caller's
 * callback with a 1-based position. Visibility changes feed the tracker through the exposure
 * helper. The find and scroll methods locate items by intent so callers can scroll to them or
 * anchor on their views.
 */
package com.bytedance.edu.tutor.im.actionBar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.im.input.InputType
import com.bytedance.edu.tutor.im.tools.HintEntity
import com.bytedance.edu.tutor.log.AppLogger
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.recyclerview.ExposureHelper
import com.bytedance.edu.tutor.tools.recyclerview.OnExposureListener
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.message.ai_tutor_im.message.kotlin.KnowledgeQASubIntention

class InputActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the tapped entity and its 1-based position; while null, taps are still tracked but
     * go nowhere else.
     */
    private var callback: ((HintEntity, Int) -> Unit)? = null

    /**
     * Read at event time, so clicks and exposures before setTreasureTracker are not reported,
     * although such an exposure still marks its item as shown.
     */
    private var treasureTracker: TreasureTracker? = null

    /**
     * Handed to the RecyclerView setup through data(items); setData refills this same list in
     * place instead of replacing it.
     */
    private val items = mutableListOf<HintEntity>()
    private val adapter = MultiTypeAdapter()

    /**
     * Shifts the 0-based index to 1-based, so the first item is reported as 1; tracking runs
     * before the callback.
     */
    private val itemClickListener: (HintEntity, Int) -> Unit = { type, index ->
        treasureTracker?.trackClick(type.item, index + 1)
        callback?.invoke(type, index + 1)
    }

    private val exposureHelper = ExposureHelper()

    /**
     * Holds visible items that were already reported; removing an item when it leaves lets its
     * next appearance be reported again.
     */
    private val shownItems = mutableSetOf<TreasureChestItem>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_input_action_bar, this, true)

        findViewById<RecyclerView>(R.id.action_bar_rv).apply {
            // With no item animator, notifyDataSetChanged swaps content without change animations.
            itemAnimator = null
            initRecyclerView {
                withLinearLayout {
                    orientation = RecyclerView.HORIZONTAL
                }
                data(items)
                render {
                    with(adapter) {
                        register(HintEntity::class.java, HintItemBinder())
                    }
                    adapter
                }
                // A zero-size transparent divider adds no gap between items.
                divider(
                    RVLinearDivider.Builder()
                        .setShowHeader(false)
                        .setShowFooter(false)
                        .setColor(UiUtil.getColor(context, R.color.transparent))
                        .setSize(0)
                        .build()
                )
            }
        }

        // Each item is reported once when it becomes visible, and again only after it has left the screen.
        exposureHelper.observe(findViewById<RecyclerView>(R.id.action_bar_rv), object : OnExposureListener {
            override fun onVisibilityChanged(visible: Boolean, position: Int) {
                // getOrNull and the safe cast skip positions that are out of range or hold
                // non-HintEntity items.
                adapter.items.getOrNull(position)?.let { it as? HintEntity }?.let {
                    if (visible) {
                        if (!shownItems.contains(it.item)) {
                            treasureTracker?.trackExpose(it.item, position + 1)
                            shownItems.add(it.item)
                        }
                    } else {
                        shownItems.remove(it.item)
                    }
                }
            }

        }, 10)
    }

    fun setCallback(action: (HintEntity, Int) -> Unit) {
        this.callback = action
    }

    /**
     * Items with null or empty optCont are dropped, so a source list of three whose second item
     * has no text yields two entries, with the third item at index 1.
     */
    fun setData(list: List<TreasureChestItem>) {
        items.clear()
        items.addAll(
            list.mapNotNull { convertItem(it) }
        )
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the 0-based index and entity of the first SpokenEnglish item, or (-1, null) when
     * there is none.
     */
    fun findSpokenEnglishItem(): Pair<Int, HintEntity?> {
        val index = items.indexOfFirst {
            it.item.intend == Intention.SpokenEnglish
        }
        return if (index != -1) {
            Pair(index, items.getOrNull(index))
        } else {
            Pair(-1, null)
        }
    }

    fun getCurDataSize() = items.size

    /**
     * Matches only Unknown items whose subIntend is exactly 1.
     */
    fun findUnknownItem(): Pair<Int, HintEntity?> {
        val index = items.indexOfFirst {
            it.item.intend == Intention.Unknown && it.item.subIntend == 1
        }
        return if (index != -1) {
            Pair(index, items.getOrNull(index))
        } else {
            Pair(-1, null)
        }
    }

    fun findText2ImageItem(): Pair<Int, HintEntity?> {
        val index = items.indexOfFirst {
            it.item.intend == Intention.KnowledgeQA &&
                    it.item.subIntend == KnowledgeQASubIntention.Text2Image.value
        }
        return if (index != -1) {
            Pair(index, items.getOrNull(index))
        } else {
            Pair(-1, null)
        }
    }

    /**
     * A null position is ignored; otherwise the list scrolls smoothly to it.
     */
    fun scrollToPosition(position: Int?) {
        position?.let {
            findViewById<RecyclerView>(R.id.action_bar_rv).smoothScrollToPosition(it)
        }
    }

    fun scrollToText2Image() {
        // Maps the -1 "not found" index to null, so nothing scrolls when no Text2Image item
        // exists.
        scrollToPosition(findText2ImageItem().first.takeIf { it != -1 })
    }

    /**
     * Searches adapter.items rather than items, and returns a view only if its holder is laid out,
     * so an off-screen item gives null.
     */
    fun findSpokenEnglishView(): View? {
        val index = adapter.items.indexOfFirst {
            it is HintEntity && it.item.intend == Intention.SpokenEnglish
        }
        if (index >= 0) {
            return findViewById<RecyclerView>(R.id.action_bar_rv).findViewHolderForLayoutPosition(index)?.itemView
        }
        return null
    }

    fun findUnknownView(): View? {
        val index = adapter.items.indexOfFirst {
            it is HintEntity && it.item.intend == Intention.Unknown && it.item.subIntend == 1
        }
        if (index >= 0) {
            return findViewById<RecyclerView>(R.id.action_bar_rv).findViewHolderForLayoutPosition(index)?.itemView
        }
        return null
    }

    private fun convertItem(item: TreasureChestItem): HintEntity? {
        // A failed service lookup is logged and reported, but conversion still proceeds; only the
        // debug log below is skipped.
        val service = ServiceManager.getService(AppInfoService::class.java)
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            AppLogger.e("ServiceManagerWrapper", message)
            CrashReporter.reportMessage(message)
        }
        (service as AppInfoService?)?.let {
            if ((it.isApkDebuggable() || it.isLocal()) && TAG.isNotEmpty()) {
                AppLogger.d(TAG, "Convert treasure chest: title=${item.optCont}, icon=${item.optIcon}, schema=${item.jumpSchema}, query=${item.optAfterClickCont}, intend=${item.intend}, subIntend=${item.subIntend}")
            }
        }
        // The icon falls back to an empty string, and the entity carries the shared click listener
        // plus the source item for tracking.
        return item.optCont?.takeIf { it.isNotEmpty() }?.let {
            HintEntity(InputType.ServerConfigured, R.mipmap.action_bar_selected, item.optIcon.orEmpty(), it, itemClickListener, item)
        }
    }

    fun setTreasureTracker(tracker: TreasureTracker) {
        this.treasureTracker = tracker
    }

    companion object {
        private const val TAG = "InputActionBar"
    }
}
