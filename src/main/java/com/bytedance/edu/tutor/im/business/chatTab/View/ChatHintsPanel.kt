/*
 * Shows a header and a vertical list of recommended hint texts, and reports refresh, row-bind and
 * row-click events to a MessagePanelListener. Data comes from observeViewModel, which forwards
 * each (status, hints) pair from a ChatCoreViewModel to renderStatus. renderStatus switches on
 * HintsStatus: it hides the list, starts a loading shimmer, or refills the shared items list and
 * notifies the adapter. HintItemBinder draws each RecommendItem and reads the panel's current
 * listener. As an IHintsInterceptor, the panel returns its item and rank fields unchanged.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.tools.RecommendItem
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ScreenUtils as ResourceUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.input.IHintsInterceptor
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.loadmore.AdvancedMultiTypeAdapter
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.shimmer.ShimmerControl
import com.edu.tutor.guix.shimmer.ShimmerFactory
import com.edu.tutor.guix.style.dpToPx
import hippo.ai_tutor.api.kotlin.RecommendInfo
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItemType

class ChatHintsPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHintsInterceptor {

    /**
     * This list is passed to setDataSet during setup. renderStatus refills this same instance with
     * clear and addAll, not a new list, before calling notifyDataSetChanged.
     */
    private val items: MutableList<RecommendItem> = mutableListOf()
    private val adapter: AdvancedMultiTypeAdapter = AdvancedMultiTypeAdapter()
    /**
     * Returned as-is by getTreasureChestItem and rank(); these stay Unknown and 0 until a caller
     * assigns them.
     */
    var item: TreasureChestItem = TreasureChestItem(TreasureChestItemType.Unknown)
    var rank: Int = 0
    var listener: MessagePanelListener? = null

    override fun getTreasureChestItem(): TreasureChestItem {
        return item
    }

    override fun rank(): Int {
        return rank
    }

    init {
        // Inflating with attachToRoot true makes the layout's views children of this panel, so the
        // findViewById calls in initViews can find them; it must run first.
        LayoutInflater.from(context).inflate(R.layout.im_chat_hints_panel, this, true)
        initViews()
    }

    private fun initViews() {
        // The list starts hidden until renderStatus receives START_LOAD or FINISH_LOAD.
        findViewById<RecyclerView>(R.id.afp).hide()
        findViewById<RecyclerView>(R.id.afp).initRecyclerView {
            withLinearLayout {
                orientation = RecyclerView.VERTICAL
            }
            setDataSet(items)
            setAdapter {
                // Registering the binder for RecommendItem makes HintItemBinder draw every row.
                this@ChatHintsPanel.adapter.register(RecommendItem::class.java, HintItemBinder())
                this@ChatHintsPanel.adapter
            }
            // Adds a 0.5dp line between rows, with none above the first row or below the last.
            addItemDecoration(
                RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false)
                    .setDividerSize(0.5.dpToPx())
                    .setColor(ResourceUtils.getColor(context, R.color.im_line_color_1))
                    .setOrientation(RecyclerView.VERTICAL)
                    .build()
            )
        }

        // With no listener set, the tap does nothing.
        findViewById<ImageView>(R.id.afj).setClickListener {
            listener?.onRefresh()
        }
    }

    fun bindHeader(iconUrl: String,title: String){
        findViewById<TextView>(R.id.afv).text = title
        findViewById<SimpleDrawViewWrapper>(R.id.afr).setImageURL(iconUrl)
    }

    fun setHintsListener(listener: MessagePanelListener) {
        this.listener = listener
    }

    /**
     * Only a ChatCoreViewModel is observed; any other view model, or a null hints LiveData, leaves
     * the panel unchanged. The pair's first value is the status and its second is the list, so
     * they are swapped into renderStatus's parameter order.
     */
    fun observeViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        when (viewModel) {
            is ChatCoreViewModel -> {
                viewModel.hints?.observe(lifecycleOwner) {
                    renderStatus(it.second,it.first)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Null until the first START_LOAD, so the safe calls in the other branches do nothing before
     * then.
     */
    private var loadingOverlay: ShimmerControl? = null
    fun renderStatus(hints: List<RecommendInfo>?,status: HintsStatus) {
        when (status) {
            HintsStatus.EMPTY_HINTS -> {
                findViewById<RecyclerView>(R.id.afp).hide()
                // Besides hiding the list and overlay, this sets a 14dp bottom margin on the
                // RelativeLayout.
                loadingOverlay?.hide()
                findViewById<RelativeLayout>(R.id.afw).setMargins(bottom = 14.dpToPx())
            }
            HintsStatus.START_LOAD -> {
                findViewById<RecyclerView>(R.id.afp).show()
                // Each START_LOAD builds a new overlay with auto start off and replaces the
                // previous reference.
                loadingOverlay = ShimmerFactory
                    .create(findViewById(R.id.afp))
                    .setLayoutRes(R.layout.im_chat_hints_loading_item)
                    .setAutoStart(false)
                    .build()
            }
            HintsStatus.FINISH_LOAD -> {
                findViewById<RecyclerView>(R.id.afp).show()
                loadingOverlay?.hide()
                // A null hints list yields an empty list, which clears the rows shown. Each
                // RecommendInfo's content is converted with toString to form the row text.
                val nextUIList: MutableList<RecommendItem> = arrayListOf<RecommendItem>().apply {
                    hints?.forEach {
                        this.add(RecommendItem(it, it.content.toString()))
                    }
                }
                items.clear()
                items.addAll(nextUIList)
                adapter.notifyDataSetChanged()
            }
            else -> {

            }
        }
    }

    inner class HintItemBinder: LayoutBinder<RecommendItem>() {

        /**
         * @param holder ViewHolder 实例
         * @param item   数据item 实例
         */
        override fun onBindViewHolder(holder: KotlinViewHolder, item: RecommendItem) {
            // Positions are reported 1-based, so the first row (layoutPosition 0) reports 1. This
            // runs on every bind, so it fires again when a row is rebound, for example after
            // notifyDataSetChanged.
            listener?.onAttach(item,holder.layoutPosition + 1)
            holder.itemView.findViewById<MarkdownTextView>(R.id.afn).apply {
                setText(item.text)
                setClickListener {
                    // layoutPosition is read when the tap happens, so it reflects the row's
                    // position at that moment.
                    listener?.onDetach(item,holder.layoutPosition + 1)
                }
            }
        }

        /**
         * 提供item view 对应的layout 的资源ID
         */
        override val layoutResId: Int get() {
            return R.layout.im_chat_hints_item
        }
    }
}
