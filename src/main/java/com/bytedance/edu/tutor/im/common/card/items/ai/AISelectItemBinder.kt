/*
 * Renders select cards sent by the system in the chat list: a streaming text body, a voice and
 * feedback bar, and two option lists built from the card's buttons. bindView connects both
 * RecyclerViews to the holder's adapters and passes handleStream two callbacks that change the
 * voice widget. It then splits the buttons by optType into main options (2) and link options (3).
 * Whether an option is chosen comes from the button's hasChoosen flag or from the message's
 * "local_has_choose" local extension, which both bindView and MainOptionBinder read. Clicking an
 * active option records a tracking event and dispatches a SelectCardMsg with the message, the
 * button and the card content.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.SelectCardMsg
import com.bytedance.edu.tutor.im.common.card.util.UnderLineColorSpan
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.gone
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.style.ColorResolver
import hippo.message.ai_tutor_im.message.kotlin.AfterClickType
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.SelectContent

class AISelectItemBinder :
    BaseCardItemBinder<SelectCardItem>() {

    /**
     * One divider instance belongs to the binder and is shared by the main list of every holder it
     * binds. Neither end of the list gets a divider, only the 8dp gaps between items.
     */
    val mainDivider = RVLinearDivider.Builder().setShowFirst(false).setShowLast(false)
        .setDividerSize(8.dpToPx()).build()

    val linkDivider = RVLinearDivider.Builder().setShowFirst(false).setShowLast(false)
        .setDividerSize(8.dpToPx()).build()

    /**
     * Claims the message only when the card type resolves to Select and the sender is the system.
     * Any other message gets null, so this binder does not take it.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        if (CardType.findByValue(cardMessage.cardType) == CardType.Select && message.isSystemSender()) {
            return cardType
        }
        return null
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // The text is null when the content does not parse as SelectContent or has no text, and
        // then the result is just the prefix. For example, text "Pick one" gives "[卡片]Pick one".
        val text = MsgUtil.tryGetCardContent<SelectContent>(cardMessage.content)?.text
        return "[卡片]${text ?: ""}"
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): KotlinViewHolder {
        return SelectHolder(inflater.inflate(2131624060, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: SelectCardItem) {
        super.bindView(holder, item)

        // 绑定流式能力
        holder.containerView.findViewById<CardStreamingWidget>(R.id.aww)
            .msgUUID = item.baseCardMsg.message?.uuid
        holder.containerView.findViewById<CardVoicePlayWidget>(R.id.a7e)
            .bindEntity(getCardHandler(), item)
        // Only a SelectHolder has the two adapters, so a holder of any other type gets the
        // streaming and voice bindings above and nothing else.
        if (holder is SelectHolder) {
            holder.containerView.findViewById<RecyclerView>(R.id._z).apply {
                initRecyclerView {
                    setAdapter {
                        holder.primaryAdapter.also {
                            it.register(OptData::class.java, MainOptionBinder())
                        }
                    }
                    setLayoutManager(LinearLayoutManager(holder.context))
                }
            }
            // RecyclerView keeps item decorations in a list without checking for duplicates.
            // Removing the divider before adding it keeps one gap per item when the same holder is
            // bound again.
            holder.containerView.findViewById<RecyclerView>(R.id._z)
                .removeItemDecoration(mainDivider)
            holder.containerView.findViewById<RecyclerView>(R.id._z)
                .addItemDecoration(mainDivider)
            holder.containerView.findViewById<RecyclerView>(R.id.alk).apply {
                initRecyclerView {
                    setAdapter {
                        holder.secondaryAdapter.also {
                            it.register(OptData::class.java, LinkOptionBinder())
                        }
                    }
                    setLayoutManager(LinearLayoutManager(holder.context))
                }
            }
            holder.containerView.findViewById<RecyclerView>(R.id.alk)
                .removeItemDecoration(linkDivider)
            holder.containerView.findViewById<RecyclerView>(R.id.alk)
                .addItemDecoration(linkDivider)
            // The first callback hides the voice card. The second shows feedback only for
            // collapsible cards, and it shows the play button only while this item's audio is
            // PLAYING. For any other card it hides the voice card.
            handleStream(
                item,
                holder.containerView.findViewById<CardStreamingWidget>(R.id.aww)
                    .getStreamingAbility(),
                {
                    holder.containerView.findViewById<CardVoicePlayWidget>(R.id.a7e).hideCard()
                },
                {
                    val collapsible = isCollapsible(item)
                    if (collapsible) {
                        holder.containerView.findViewById<CardVoicePlayWidget>(R.id.a7e).showFeedback(
                            item.baseCardMsg.getFeedbackState(),
                            buildFeedbackMenu(item.baseCardMsg)
                        )
                        holder.containerView.findViewById<CardVoicePlayWidget>(R.id.a7e)
                            .apply {
                                if (this@AISelectItemBinder.getPlayStatus(item) == PlayStatus.PLAYING) {
                                    refreshPlayButton()
                                } else {
                                    hidePlayButton()
                                }
                            }
                    } else {
                        holder.containerView.findViewById<CardVoicePlayWidget>(R.id.a7e).hideCard()
                    }
                },
            )
            val cardContent = item.content
            // A null content or null buttons list gives no main options.
            val mainOptions = cardContent?.buttons?.filter { it.optType == 2 } ?: emptyList()
            // The saved choice is an index into the full buttons list, not into mainOptions. With
            // buttons [link, main A, main B] and "local_has_choose" = "2", main B counts as
            // chosen. A value that is not an integer parses to null, and then only hasChoosen
            // counts.
            val currentChoose =
                item.baseCardMsg.message?.localExt?.get("local_has_choose")
                    ?.toIntOrNull()
            val hasChoosenOpt = mainOptions.find {
                it.hasChoosen ||
                    (currentChoose != null && currentChoose == cardContent?.buttons?.indexOf(it))
            }
            // The first matching branch wins. A chosen option that disappears after a click hides
            // every main option. An interceptable card whose last main option disappears also
            // hides them. Otherwise each option is passed whether any option has been chosen,
            // which MainOptionBinder uses to turn off Permanent options.
            val mainOptionData = when {
                hasChoosenOpt != null && hasChoosenOpt.afterClickType == AfterClickType.Disapper.value -> {
                    emptyList()
                }

                isInterceptable(item) && mainOptions.lastOrNull()?.afterClickType == AfterClickType.Disapper.value -> {
                    emptyList()
                }

                else -> {
                    mainOptions.map { OptData(it, item, hasChoosenOpt != null) }
                }
            }
            holder.containerView.findViewById<RecyclerView>(R.id._z).apply {
                if (mainOptionData.isEmpty()) {
                    gone()
                } else {
                    show()
                }
            }
            // setItems does not report which rows changed, so the whole list is refreshed.
            holder.primaryAdapter.setItems(mainOptionData)
            holder.primaryAdapter.notifyDataSetChanged()
            // Link options are built with OptData's default for the third argument, so
            // LinkOptionBinder never sees the chosen state.
            val secondaryData =
                cardContent?.buttons?.filter { it.optType == 3 }?.map { OptData(it, item) }
                    ?: emptyList()
            holder.containerView.findViewById<RecyclerView>(R.id.alk).apply {
                if (secondaryData.isEmpty()) {
                    gone()
                } else {
                    show()
                }
            }
            holder.secondaryAdapter.setItems(secondaryData)
            holder.secondaryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Changes the layout only when there are exactly two items, and only after the normal linear
     * layout has run. If their combined measured width fits, both go on one row at full height;
     * otherwise they are stacked.
     */
    inner class OptionListLayoutManager protected constructor() : LinearLayoutManager(null) {
        private var spacing = 0

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            super.onLayoutChildren(recycler, state)
            // All attached views are scrapped so the two items can be added and positioned again
            // by hand.
            if (itemCount == 2 && recycler != null) {
                detachAndScrapAttachedViews(recycler)
                val view1 = recycler.getViewForPosition(0)
                val view2 = recycler.getViewForPosition(1)
                addView(view1)
                addView(view2)
                measureChildWithMargins(view1, 0, 0)
                measureChildWithMargins(view2, 0, 0)
                val view1Width = getDecoratedMeasuredWidth(view1)
                val view2Width = getDecoratedMeasuredWidth(view2)
                val view1Height = getDecoratedMeasuredHeight(view1)
                val view2Height = getDecoratedMeasuredHeight(view2)
                val fullWidth = view1Width + view2Width
                // Worked case with width 1000, widths 300 and 200 and spacing 0: fullWidth is 500,
                // view1WidthScaled is 1000 × 0.6 = 600, the first view spans 0–600 and the second
                // spans 600–1000. Both views take the taller of the two heights.
                if (fullWidth < width) {
                    // 等比例缩放宽度
                    val view1WidthScaled = ((width - spacing) * (view1Width.toFloat() / fullWidth)).toInt()
                    layoutDecoratedWithMargins(
                        view1,
                        0,
                        0,
                        view1WidthScaled,
                        Math.max(
                            view1Height,
                            view2Height
                        )
                    )
                    layoutDecoratedWithMargins(
                        view2,
                        view1WidthScaled + spacing,
                        0,
                        width,
                        Math.max(
                            view1Height,
                            view2Height
                        )
                    )
                } else {
                    // Too wide for one row, so each view takes the full width and the second
                    // starts below the first.
                    layoutDecoratedWithMargins(view1, 0, 0, width, view1Height)
                    layoutDecoratedWithMargins(
                        view2,
                        0,
                        getDecoratedMeasuredHeight(view1),
                        width,
                        view1Height + view2Height
                    )
                }
            }
        }
    }

    inner class MainOptionBinder : LayoutBinder<OptData>() {
        override val layoutResId: Int get() {
            return 2131624275
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: OptData) {
            getMainOption(holder as KotlinViewHolder, item as OptData)
        }

        fun getMainOption(holder: KotlinViewHolder, item: OptData) {
            val buttonItem = item.opt
            holder.containerView.findViewById<CardRichTextWidget>(R.id.acc)
                .setLatexText(buttonItem.optCont)
            val button = holder.containerView.findViewById<FrameLayout>(R.id.acd)
            // Reads the same local index as bindView, so the highlight matches the choice bindView
            // found.
            val currentChoose = item.rawData.baseCardMsg.message?.localExt?.get(
                "local_has_choose"
            )?.toIntOrNull()
            val isCurrentSelect = currentChoose == item.rawData.content?.buttons?.indexOf(
                buttonItem
            )
            // Only Permanent options show the selected state. Other after-click types never look
            // selected.
            button.isSelected =
                (buttonItem.hasChoosen || isCurrentSelect) &&
                buttonItem.afterClickType == AfterClickType.Permanent.value
            // enabled is true once any main option has been chosen. After that, a Permanent option
            // gets a listener with an empty body and is drawn at half opacity.
            if (buttonItem.afterClickType == AfterClickType.Permanent.value && item.enabled) {
                holder.containerView.findViewById<FrameLayout>(R.id.acd).setClickListener {
                    // 不可点击
                }
                button.alpha = 0.5f
            } else {
                // Every other case tracks a "forced_option" click and dispatches the selection.
                // Full opacity is restored because the view may have been dimmed by an earlier
                // bind.
                holder.containerView.findViewById<FrameLayout>(R.id.acd).setClickListener {
                    this@AISelectItemBinder.onTrackCardClick("forced_option", item.rawData.baseCardMsg)
                    dispatchEvent(
                        SelectCardMsg(
                            item.rawData.baseCardMsg,
                            item.opt,
                            item.rawData.content
                        )
                    )
                }
                button.alpha = 1f
            }
        }
    }

    inner class LinkOptionBinder : LayoutBinder<OptData>() {
        override val layoutResId: Int get() {
            return 2131624274
        }

        override fun onBindViewHolder(holder: KotlinViewHolder, item: OptData) {
            getLinkOption(holder as KotlinViewHolder, item as OptData)
        }

        fun getLinkOption(holder: KotlinViewHolder, item: OptData) {
            val buttonItem = item.opt
            // The underline span covers the whole option text. SPAN_INCLUSIVE_EXCLUSIVE makes text
            // inserted at the start take the span, but text appended at the end does not.
            holder.containerView.findViewById<TextView>(R.id.alj).apply {
                val text = SpannableStringBuilder(buttonItem.optCont)
                text.setSpan(
                    UnderLineColorSpan(
                        ColorResolver.resolveColor(
                            2131099865
                        )
                    ),
                    0,
                    buttonItem.optCont.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                this.text = text
            }
            // The listener goes on the whole item view, not just the text. Unlike main options,
            // link options are never turned off and are tracked as "optional_option".
            holder.itemView.setClickListener {
                this@AISelectItemBinder.onTrackCardClick("optional_option", item.rawData.baseCardMsg)
                dispatchEvent(SelectCardMsg(item.rawData.baseCardMsg, item.opt, item.rawData.content))
            }
        }
    }

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Returns a single entry for the streaming text view, or null when the widget has no
        // streaming ability or that ability has no text view.
        val streamText = holder.containerView.findViewById<CardStreamingWidget>(R.id.aww).getStreamingAbility()?.getStreamTextView()
        return streamText?.let { listOf(SelectTextInfo(it)) }
    }
}
