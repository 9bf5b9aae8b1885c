/*
 * Shows a horizontally scrolling row of InputPanelItem chips, each drawn by
 * TreasureChestItemBinder, and reports clicks and exposures to a MessageStatusListener. The
 * backing list is given to the RecyclerView once in init and later refilled in place by setData,
 * so content changes go through setData. itemAction forwards a click to the tracker and the
 * callback, and an ExposureTracker bound in init reports chips as they appear; both pass 1-based
 * positions on. The remaining methods find the first item of a given intention and return its
 * index and item, scroll to it or return its on-screen view.
 */
package com.bytedance.edu.tutor.im.listener

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.recyclerview.ExposeListener
import com.bytedance.edu.tutor.tools.recyclerview.ExposureTracker
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.message.ai_tutor_im.message.kotlin.KnowledgeQASubIntention

class TreasureChestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Turns the 0-based adapter position into a 1-based one, so position 0 is reported as 1, and
     * calls the tracker before the callback; an unset tracker or callback is skipped.
     */
    val itemAction: (InputPanelItem, Int) -> Unit = { type, position ->
        treasureTracker?.notifyStart(type, position + 1)
        itemCallback?.invoke(type, position + 1)
    }

    private val exposureTracker = ExposureTracker()
    /**
     * Entities counted as currently exposed. An entity is added when first reported and removed
     * when it leaves the screen, so it is reported again the next time it appears. Items with
     * equal entities share one entry.
     */
    private val exposedItems = mutableSetOf<TreasureChestItem>()
    /**
     * The same list object is passed to setDataSet in init, so it is only ever cleared and
     * refilled, never replaced.
     */
    private val items = mutableListOf<InputPanelItem>()
    private val adapter = MultiTypeAdapter()
    /**
     * Both this and treasureTracker are null until setCallback or setTreasureTracker run; until
     * then itemAction runs but does nothing.
     */
    private var itemCallback: ((InputPanelItem, Int) -> Unit)? = null
    private var treasureTracker: MessageStatusListener? = null

    companion object {}

    init {
        // attachToRoot is true, so the inflated layout becomes this view's child and the
        // RecyclerView can be found right after.
        LayoutInflater.from(context).inflate(R.layout.im_view_treasure_chest, this, true)
        findViewById<RecyclerView>(R.id.action_bar_rv).apply {
            // With no item animator, rebinds after notifyDataSetChanged redraw at once, without
            // change animations.
            itemAnimator = null
            initRecyclerView {
                configureLinearLayout {
                    orientation = RecyclerView.HORIZONTAL
                }
                setDataSet(items)
                // The binder is registered on this view's own adapter, the same instance that
                // setData later notifies.
                setAdapter {
                    this@TreasureChestView.adapter.register(
                        InputPanelItem::class.java,
                        TreasureChestItemBinder()
                    )
                    this@TreasureChestView.adapter
                }
                // Dividers are drawn only between chips, not before the first or after the last.
                addItemDecoration(
                    RVLinearDivider
                        .Builder()
                        .setShowFirst(false)
                        .setShowLast(false)
                        .setColor(ScreenUtils.getColor(context, R.color.im_background_message_divider_line))
                        .setOrientation(0)
                        .build()
                )
            }
        }
        // 曝光上报：每项在移出屏幕前只上报一次
        findViewById<RecyclerView>(R.id.action_bar_rv).apply {
            // An exposure event whose position holds no InputPanelItem in the adapter is ignored.
            exposureTracker.bind(this, object : ExposeListener {
                override fun onExpose(isExpose: Boolean, position: Int) {
                    (this@TreasureChestView.adapter.items.getOrNull(position) as? InputPanelItem)?.let { item ->
                        if (isExpose) {
                            // Repeated exposure events for a chip that is still visible are
                            // dropped here, so each showing is reported once, with a 1-based
                            // position.
                            if (!exposedItems.contains(item.entity)) {
                                treasureTracker?.notifyStop(item, position + 1)
                                exposedItems.add(item.entity)
                            }
                        } else {
                            exposedItems.remove(item.entity)
                        }
                    }
                }
            }, 10)
        }
    }

    fun setCallback(action: (InputPanelItem, Int) -> Unit) {
        itemCallback = action
    }

    fun setTreasureTracker(tracker: MessageStatusListener) {
        treasureTracker = tracker
    }

    /**
     * Replaces the whole backing list that was handed to the RecyclerView through setDataSet. The
     * adapter is then told that the whole data set changed.
     */
    fun setData(data: List<InputPanelItem>) {
        items.clear()
        items.addAll(data)
        adapter.notifyDataSetChanged()
    }

    fun getCurDataSize() = items.size

    /**
     * Returns the index and item of the first SpokenEnglish entry in the backing list, or (-1,
     * null) when there is none, which includes an empty list.
     */
    fun findFirstSpokenEnglish(): Pair<Int, InputPanelItem?> {
        val index = items.indexOfFirst {
            it.entity.intend == Intention.SpokenEnglish
        }
        return if (index != -1) Pair(index, items.getOrNull(index)) else Pair(-1, null)
    }

    /**
     * Gives the same shape of result, for an Unknown intention whose sub-intention is 1.
     */
    fun findFirstUnknownSubIntent(): Pair<Int, InputPanelItem?> {
        val index = items.indexOfFirst {
            it.entity.intend == Intention.Unknown &&
                    it.entity.subIntend == 1
        }
        return if (index != -1) Pair(index, items.getOrNull(index)) else Pair(-1, null)
    }

    /**
     * Gives the same shape of result, for a KnowledgeQA entry with the Text2Image sub-intention;
     * scrollToText2Image relies on its -1 sentinel.
     */
    fun findFirstText2Image(): Pair<Int, InputPanelItem?> {
        val index = items.indexOfFirst {
            it.entity.intend == Intention.KnowledgeQA &&
                    it.entity.subIntend == KnowledgeQASubIntention.Text2Image.value
        }
        return if (index != -1) Pair(index, items.getOrNull(index)) else Pair(-1, null)
    }

    /**
     * A null index does nothing; otherwise the row scrolls with animation to that adapter
     * position.
     */
    fun scrollToPosition(index: Int?) {
        index?.let {
            findViewById<RecyclerView>(R.id.action_bar_rv).apply {
                smoothScrollToPosition(it)
            }
        }
    }

    fun scrollToText2Image() {
        // Does nothing when no Text2Image entry exists.
        findFirstText2Image().first.let { position ->
            if (position != -1) {
                findViewById<RecyclerView>(R.id.action_bar_rv).apply {
                    smoothScrollToPosition(position)
                }
            }
        }
    }

    /**
     * Searches the adapter's own item list, then asks the RecyclerView for the holder at that
     * layout position. It returns null both when no entry matches and when the matching chip is
     * not laid out at the moment, such as when it is scrolled off screen.
     */
    fun findSpokenEnglishView(): View? {
        val index = adapter.items.indexOfFirst {
            it is InputPanelItem && it.entity.intend == Intention.SpokenEnglish
        }

        if (index < 0) {
            return null
        }
        val holder = findViewById<RecyclerView>(R.id.action_bar_rv)
            .findViewHolderForLayoutPosition(index)
        return holder?.itemView
    }

    /**
     * Does the same lookup as findSpokenEnglishView, for a StudyMode entry.
     */
    fun findStudyModeView(): View? {
        val index = adapter.items.indexOfFirst {
            it is InputPanelItem && it.entity.intend == Intention.StudyMode
        }

        if (index < 0) {
            return null
        }

        val holder = findViewById<RecyclerView>(R.id.action_bar_rv)
            .findViewHolderForLayoutPosition(index)
        return holder?.itemView
    }

    /**
     * Does the same lookup, for an Unknown entry with sub-intention 1, matching the condition used
     * in findFirstUnknownSubIntent.
     */
    fun findUnknownSubIntentView(): View? {
        val index = adapter.items.indexOfFirst {
            it is InputPanelItem &&
                    it.entity.intend == Intention.Unknown &&
                    it.entity.subIntend == 1
        }

        if (index < 0) {
            return null
        }

        val holder = findViewById<RecyclerView>(R.id.action_bar_rv)
            .findViewHolderForLayoutPosition(index)
        return holder?.itemView
    }
}
