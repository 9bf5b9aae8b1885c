/*
 * Renders a system-sent AI card with streamed text, a nested list of button-type options and a
 * retry area with a spinning icon. bindView fills the streaming widget, builds option rows from
 * the card content and any locally saved choice, then sets up or refreshes the nested adapter. The
 * retry area and its icon share state through messageVersions, keyed by message UUID, so a rebind
 * during a pending retry restarts the spinner instead of re-arming the click. The running spinner
 * is kept in the icon's tag so later calls can cancel it or see that it is stale. Option rows send
 * events back through this binder, and optionClicked, shared by all rows, dims them after a retry
 * tap.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.message.ComplexSelectCardMsg
import com.bytedance.edu.tutor.im.common.card.message.OptIndexCardMsg
import com.bytedance.edu.tutor.im.common.card.message.RetryCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.AfterClickType
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ComplexSelectContent
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptType

class ComplexSelectCardItem : BaseCardItemBinder<ComplexSelectCardItem2>() {

    /**
     * Set to true by a retry tap and back to false whenever an existing option adapter gets new
     * items. It is a single field on the binder, so it is shared by every card this binder binds.
     */
    var optionClicked = false

    /**
     * Gives this binder's cardType only for ComplexSelect cards from a system sender. Any other
     * card type, or a non-system sender, yields null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) != CardType.ComplexSelect) {
            null
        } else if (isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Content that is missing or fails to parse gives an empty string.
        return MsgUtil.tryGetCardContent<ComplexSelectContent>(cardMessage.content)?.text ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        return KotlinViewHolder(inflater.inflate(R.layout.im_card_complex_select_layout, parent, false))
    }

    override fun bindView(holder: KotlinViewHolder, item: ComplexSelectCardItem2) {
        super.bindView(holder, item)
        // Stamping the message UUID on the streaming widget is what lets resetIfStillBound later
        // tell whether this holder now shows another message.
        holder.containerView!!.findViewById<CardStreamingWidget>(R.id.card_streaming_text)
            .msgUUID = item.baseCardMsg.message?.uuid
        handleStream(item, holder.containerView!!.findViewById<CardStreamingWidget>(R.id.card_streaming_text).getStreamingAbility())
        val options = buildOptions(item)
        // The nested list is set up only the first time. A recycled holder that already has a
        // MultiTypeAdapter just swaps in the new items and clears the dimming flag.
        if (holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).adapter !is MultiTypeAdapter) {
            holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).initRecyclerView {
                setAdapter {
                    MultiTypeAdapter().apply {
                        register(OptionItem::class.java, OptionBinder())
                    }
                }
                setDataSet(options)
                configureLinearLayout()
                addItemDecoration(optionDivider)
            }
        } else {
            (holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).adapter as? MultiTypeAdapter)?.run {
                setItems(options)
                optionClicked = false
                notifyDataSetChanged()
            }
        }
        // An empty list, for example after a chosen Disapper option, hides the whole option list.
        if (options.isEmpty()) {
            holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).hide()
        } else {
            holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).show()
        }

        // 恢复重试状态
        if(messageVersions.containsKey(item.baseCardMsg.msgUUID()) && messageVersions[item.baseCardMsg.msgUUID()] == item.baseCardMsg.message?.version) {
            // A pending retry is restored only if the stored version equals the message's current
            // version. For example, stored 5 and current 5 means no new version has arrived, so
            // the icon spins again. The area gets an empty listener, which blocks a second retry.
            holder.containerView!!.findViewById<ImageView>(R.id.change_other_icon).startSpinner {
                resetIfStillBound(holder, item)
            }
            holder.containerView!!.findViewById<RelativeLayout>(R.id.change_other_area).setClickListener {
            }
        } else {
            // No entry, or a newer version, drops any stale entry and re-arms the retry area.
            resetChangeOther(holder, item)
        }
    }

    /**
     * Clears the pending-retry entry, stops the icon and arms the click. A tap records the
     * version, with 0 for a null message, spins the icon, sends the retry and dims the options.
     */
    private fun resetChangeOther(holder: KotlinViewHolder, item: ComplexSelectCardItem2) {
        messageVersions.remove(item.baseCardMsg.msgUUID())
        holder.containerView!!.findViewById<ImageView>(R.id.change_other_icon).onLongClickNoOp()

        holder.containerView!!.findViewById<RelativeLayout>(R.id.change_other_area).setClickListener {
            // Recording the version before anything else is what lets a rebind in the middle of
            // the retry resume the spinner.
            messageVersions[item.baseCardMsg.msgUUID()] = item.baseCardMsg.message?.version ?: 0L
            holder.containerView!!.findViewById<ImageView>(R.id.change_other_icon).startSpinner {
                resetIfStillBound(holder, item)
            }
            // Both the retry callback and the spinner end go through resetIfStillBound. Whichever
            // fires first re-arms the area, and a later call repeats the same reset.
            dispatchEvent(RetryCardMsg(item.baseCardMsg) {
                resetIfStillBound(holder, item)
            })
            optionClicked = true
            // Rebinding the option rows is what applies the dimmed alpha now that optionClicked is
            // true.
            holder.containerView!!.findViewById<RecyclerView>(R.id.main_opt_rv).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Late callbacks act only if the holder still shows this item's message UUID. If the holder
     * was rebound to another message, nothing happens, so one card's retry cannot reset another
     * card's views.
     */
    private fun resetIfStillBound(holder: KotlinViewHolder, item: ComplexSelectCardItem2) {
        if (holder.containerView!!.findViewById<CardStreamingWidget>(R.id.card_streaming_text).msgUUID == item.baseCardMsg.message?.uuid) {
            resetChangeOther(holder, item)
        }
    }

    /**
     * 取消视图 tag 中保存的旋转动画，并将角度复位。
     */
    private fun View.onLongClickNoOp() {
        // The tag is cleared before cancel. An end callback that compares the tag with its own
        // group therefore no longer matches.
        val running = this.tag as? AnimatorSetGroup
        this.tag = null
        running?.cancel()
        this.rotation = 0f
    }

    private fun View.startSpinner(onEnd: () -> Unit) {
        // Any earlier spin is stopped first, so the view's tag holds only one group at a time.
        onLongClickNoOp()
        animSet {
            anim {
                // Each turn goes from 0 to 360 degrees in 400 ms at a constant speed.
                values = floatArrayOf(0f, 360f)
                duration = 400L
                interpolator = LinearInterpolator()
                setRepeatCount2(3)
                onUpdate { this@startSpinner.rotation = it as Float }
                // A cancelled spinner is no longer in the tag, so only a full run resets the area.
                this.onEnd = { if (this@startSpinner.tag === this@animSet) onEnd() }
            }
        }.also { group ->
            group.start()
            // The group is stored after start and is read back by onLongClickNoOp and by the onEnd
            // check.
            this@startSpinner.tag = group
        }
    }

    /**
     * Maps a message UUID to the message version at the time of the retry tap. An entry means a
     * retry is still pending for that version.
     */
    private val messageVersions = mutableMapOf<String, Long>()

    private fun buildOptions(item: ComplexSelectCardItem2): List<OptionItem> {
        // Only Button-type options are kept. Items of any other optType never become rows.
        val buttons = item.content?.buttons
            ?.filter { it.optType == OptType.Button.value }
            ?: emptyList()
        // The chosen option is the first button with hasChoosen set, or the first whose position
        // in the full button list equals the saved index. For example, buttons [text, A, B] with a
        // saved 2 picks B.
        val chosen = buttons.find {
            if (it.hasChoosen) {
                true
            } else {
                // The locally saved index counts positions in the unfiltered button list. If the key
                // is missing or not a number, the null never equals an index, so nothing matches.
                item.baseCardMsg.message?.localExt
                    ?.get("local_has_choose")?.toIntOrNull().let { lastIndex ->
                        lastIndex == item.content?.buttons?.indexOf(it)
                    }
            }
        }
        // A chosen option whose afterClickType is Disapper removes all options.
        if (chosen?.afterClickType == AfterClickType.Disapper.value) {
            return emptyList()
        }
        // When isInterceptable holds, a last button of type Disapper also removes all options,
        // even if nothing was chosen.
        if (isInterceptable(item)) {
            val latestOpt = buttons.lastOrNull()
            if (latestOpt?.afterClickType == AfterClickType.Disapper.value) {
                return emptyList()
            }
        }
        // Every row gets the same anyChosen flag, which is true once any button counts as chosen.
        return buttons.map { OptionItem(it, item, chosen != null) }
    }

    class OptionItem(
        val opt: Opt,
        /**
         * Opt的原始承载数据。
         */
        val rawData: ComplexSelectCardItem2,
        /**
         * [anyChosen]针对afterClickType为[AfterClickType.Permanent]的选项，
         * 表示此消息中是否已经有选项被选择过。
         */
        val anyChosen: Boolean
    )

    /**
     * Declared inner so it can read optionClicked and use the outer binder's dispatchEvent and
     * tracking.
     */
    inner class OptionBinder : LayoutBinder<OptionItem>() {
        override val layoutResId: Int
            get() = R.layout.im_card_complex_select_option


        override fun onBindViewHolder(holder: KotlinViewHolder, item: OptionItem) {
            val opt = item.opt
            holder.containerView!!.findViewById<CardRichTextWidget>(R.id.tv_opt_cont)
                .setTextWithCallback(opt.optCont) {
                    holder.containerView!!.findViewById<CardRichTextWidget>(R.id.tv_opt_cont)
                        .isClickable = false
                    holder.containerView!!.findViewById<CardRichTextWidget>(R.id.tv_opt_cont).disableLinks()
                }

            // 选中设置
            holder.containerView!!.findViewById<RelativeLayout>(R.id.option_fl).isSelected =
                if (opt.hasChoosen) {
                    // Only Permanent options show as selected. An option counts as chosen by the
                    // same two tests buildOptions uses: for example, a saved index 1 matching
                    // buttons[1] selects it if it is Permanent.
                    opt.afterClickType == AfterClickType.Permanent.value
                } else {
                    val latestOpt = item.rawData.baseCardMsg.message?.localExt?.get("local_has_choose")?.toIntOrNull()

                    if (latestOpt == item.rawData.content?.buttons?.indexOf(opt)) {
                        opt.afterClickType == AfterClickType.Permanent.value
                    } else {
                        false
                    }
                }
            // This applies only to Permanent options. Other types stay clickable at full opacity
            // even after a choice.
            if (opt.afterClickType == AfterClickType.Permanent.value && item.anyChosen) {
                // type 为 Permanent 的 opt 如果重复点击，不进行响应
                holder.containerView!!.findViewById<RelativeLayout>(R.id.option_fl).setClickListener { }
                holder.containerView!!.findViewById<RelativeLayout>(R.id.option_fl).alpha = 0.5f
            } else {
                holder.containerView!!.findViewById<RelativeLayout>(R.id.option_fl).setClickListener { onForcedOption(item, holder) }
                holder.containerView!!.findViewById<RelativeLayout>(R.id.option_fl).alpha = 1f
            }
            // Sent on every bind, with the row's current layout position.
            dispatchEvent(OptIndexCardMsg(item.rawData.baseCardMsg, opt, holder.layoutPosition))
            // After a retry tap the text drops to 0.1 alpha and the number image to 0.2.
            holder.containerView!!.findViewById<CardRichTextWidget>(R.id.tv_opt_cont).alpha = if(optionClicked) 0.1f else 1f
            holder.containerView!!.findViewById<ImageView>(R.id.tv_opt_num).alpha = if(optionClicked) 0.2f else 1f
        }


        private fun onForcedOption(item: OptionItem, holder: KotlinViewHolder) {
            // Tracks the click first, then sends the option, the card content and the row
            // position.
            onTrackCardClick("forced_option", item.rawData.baseCardMsg)
            dispatchEvent(ComplexSelectCardMsg(item.rawData.baseCardMsg, item.opt, item.rawData.content, holder.layoutPosition))
        }
    }

    /**
     * 支持可选择文本的定制
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Without a stream text view, null is returned and no selectable text is offered.
        val streamTextView = holder.containerView!!.findViewById<CardStreamingWidget>(R.id.card_streaming_text)
            .getStreamingAbility()?.getStreamTextView()
        return if (streamTextView != null) listOf(SelectTextInfo(streamTextView)) else null
    }

    /**
     * Rows are 8 dp apart, with no divider before the first row or after the last.
     */
    private val optionDivider = RVLinearDivider.Builder()
        .setShowFirst(false).setShowLast(false)
        .setDividerSize(8.dpToPx())
        .build()

}
