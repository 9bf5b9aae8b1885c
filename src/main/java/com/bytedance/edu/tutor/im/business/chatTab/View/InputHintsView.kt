/*
 * Shows a panel of recommended hints with a header, a close button and a loading placeholder over
 * a vertical list. observeViewModel subscribes to a ChatCoreViewModel's hintsLiveData, and each
 * emission goes to renderHints. renderHints switches the list's visibility, shows or hides a
 * HintLoader and, once loading finishes, refills the hints list behind the adapter. HintAdapter
 * binds each row and reports shows and clicks to the listener. Child views are looked up through a
 * per-id cache, and item and rank are exposed through SelectedStyleProvider.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.tools.HintItem
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.loading.HintLoader
import com.edu.tutor.guix.loading.HintLoaderBuilder
import com.edu.tutor.guix.util.DimenUtils
import hippo.ai_tutor.api.kotlin.RecommendInfo
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType

class InputHintsView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SelectedStyleProvider {
    /**
     * Keyed by view id and filled on the first lookup that finds a view; a lookup that finds
     * nothing is not stored, so it is tried again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmField
    val hints = mutableListOf<HintItem>()
    @JvmField
    val adapter = AdvancedMultiTypeAdapter()
    var listener: HintListener? = null
    /**
     * Starts as an Unknown-type item until a caller assigns one; getTreasureChestItem returns it.
     */
    var item: TreasureChestItem = TreasureChestItem(TreasureChestItemType.Unknown)
    var rank: Int = 0

    init {
        MethodCollector.i(45339)
        // The layout is attached to this view first because initViews finds its children through
        // findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.view_chat_input_hits, this, true)
        initViews()
        MethodCollector.o(45339)
    }

    private fun initViews() {
        findViewCached<RecyclerView>(R.id.panel_hint_recyclerview).let {
            // The list stays hidden until a START_LOAD or FINISH_LOAD status makes it visible.
            ViewUtils.gone(it)
        }
        findViewCached<RecyclerView>(R.id.panel_hint_recyclerview).initRecyclerView {
            withLinearLayout {
                orientation = LinearLayoutManager.VERTICAL
            }
            itemSource(hints)
            adapter {
                // The binder is registered inside the adapter block, so HintItem rows are drawn by
                // HintAdapter.
                this@InputHintsView.adapter.register(HintItem::class.java, HintAdapter())
                this@InputHintsView.adapter
            }
            // Draws 0.5dp lines between rows only, with none before the first row or after the
            // last.
            divider(
                RVLinearDivider.Builder()
                    .startVisible(false)
                    .endVisible(false)
                    .size(DimenUtils.dpToPx(0.5))
                    .color(UiUtil.getColor(context, R.color.im_divider_color))
                    .includeVisible(1)
                    .build()
            )
        }

        findViewCached<ImageView>(R.id.panel_close_icon).let {
            ViewUtils.onClick(it) {
                listener?.onClose()
            }
        }
    }

    // 渲染头部信息
    fun updateHeader(iconUrl: String, title: String) {
        // A title containing "翻译" is shown as given with the remote icon. Any other title is
        // replaced by the fixed "搜知识" text and a bundled icon, and iconUrl is ignored.
        if (title.contains("翻译")) {
            findViewCached<TextView>(R.id.tv_title).text = title
            findViewCached<SimpleDrawViewWrapper>(R.id.panel_icon).load(iconUrl)
        } else {
            findViewCached<TextView>(R.id.tv_title).text = "搜知识"
            findViewCached<SimpleDrawViewWrapper>(R.id.panel_icon).setActualImageResource(R.drawable.chat_input_hints_search_knoledge_icon)
        }
    }

    fun setHintsListener(listener: HintListener) {
        this.listener = listener
    }

    private var loadingView: HintLoader? = null

    fun observeViewModel(lifecycleOwner: LifecycleOwner, baseIMViewModel: BaseIMViewModel) {
        (baseIMViewModel as? ChatCoreViewModel)?.hintsLiveData?.observe(lifecycleOwner) { (hintsStatus, hints) ->
            renderHints(hints, hintsStatus)
        }
    }

    /**
     * START_LOAD shows the list with a loader over it. FINISH_LOAD hides the loader and turns each
     * RecommendInfo into a HintItem, using its content as text; null hints leave the list empty.
     * EMPTY_HINTS hides the list. Any other status does nothing.
     */
    fun renderHints(hints: List<RecommendInfo>?, hintsStatus: HintsStatus) {
        when (hintsStatus) {
            HintsStatus.START_LOAD -> {
                ViewUtils.visible((findViewCached<RecyclerView>(R.id.panel_hint_recyclerview)))
                // Each START_LOAD builds a new loader and stores it here; FINISH_LOAD and
                // EMPTY_HINTS hide the stored one.
                loadingView = HintLoaderBuilder
                    .bind(findViewCached<RecyclerView>(R.id.panel_hint_recyclerview))
                    .layout(R.layout.view_chat_input_hints_loading)
                    .shimmer(false)
                    .show()
            }
            HintsStatus.FINISH_LOAD -> {
                ViewUtils.visible((findViewCached<RecyclerView>(R.id.panel_hint_recyclerview)))
                loadingView?.hide()
                val hintItems = mutableListOf<HintItem>()
                hints?.forEach {
                    hintItems.add(HintItem(it, it.content.toString()))
                }
                this.hints.clear()
                this.hints.addAll(hintItems)
                // The whole list is refreshed, not just the changed range.
                adapter.notifyDataSetChanged()
            }
            HintsStatus.EMPTY_HINTS -> {
                ViewUtils.gone((findViewCached<RecyclerView>(R.id.panel_hint_recyclerview)))
                loadingView?.hide()
                // The bottom padding fills the space left when the list is hidden, so the header
                // does not end flush.
                ViewUtils.updatePadding(findViewCached<RelativeLayout>(R.id.panel_title_container), paddingBottom = DimenUtils.dpToPx(14))
            }
            else -> {}
        }
    }

    inner class HintAdapter : LayoutItemBinder<HintItem>() {
        override fun getLayoutId(): Int = R.layout.view_chat_input_hint_item

        /**
         * onHintShow fires on every bind, so a row that is rebound after scrolling is reported
         * again; the third row, at layoutPosition 2, is reported as 3.
         */
        override fun bindItem(holder: KotlinViewHolder, item: HintItem) {
            // positions are reported 1-based
            listener?.onHintShow(item, holder.layoutPosition + 1)
            holder.containerView?.findViewById<MarkdownTextView>(R.id.tv_content)!!.text = item.text
            holder.containerView?.findViewById<MarkdownTextView>(R.id.tv_content)?.let {
                ViewUtils.onClick(it) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it follows the row's current place.
                    listener?.onHintClick(item, holder.layoutPosition + 1)
                }
            }
        }
    }

    override fun getTreasureChestItem(): TreasureChestItem {
        return item
    }

    override fun getRankValue(): Int {
        return rank
    }

    /**
     * Returns the cached view for id, or looks it up and caches it; the unchecked cast trusts the
     * caller to ask for the right view type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T {
        return (viewCache[id] ?: findViewById<T>(id)?.let {
            viewCache[id] = it
            it
        }) as T
    }


}
