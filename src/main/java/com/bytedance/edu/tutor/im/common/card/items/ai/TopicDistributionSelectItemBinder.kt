/*
 * Binds a spoken-English topic selection card in a chat list: its rich text, a list of topic
 * options with an optional extra change-practice option, a restart button, an audio player and a
 * spinning control that asks for other topics. Each bind checks isInterceptable first; when it
 * holds, the option list and control area are hidden, otherwise bindChangeOther and bindOptions
 * fill them. Clicks become card messages through onCardEvent and are logged through
 * onTrackCardClick or TutorEventTracker. The binder-level map changeOtherVersions marks which
 * cards have a change request pending. bindChangeOther, resetChangeOther and the option rows all
 * read it, so the pending state outlives view recycling.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.FlaggedCardItem
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.common.card.message.OptionCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishTopicsCardMsg
import com.bytedance.edu.tutor.im.common.card.message.TextContentCardMsg
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.IMRobotAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.LifecycleCallback
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTopicsContent
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import org.json.JSONObject

class TopicDistributionSelectItemBinder : BaseCardItemBinder<SpokenEnglishTopicsCardEntity>() {

    companion object

    /**
     * One row of the option list. index is the row's position in the list, and changePractice is
     * true only for the extra row that bindOptions appends from content.changePractice.
     */
    class TopicOption(val opt: Opt, val index: Int, val changePractice: Boolean, val baseCardMsg: BaseCardMsg)

    //<msgUUID,version>
    private val changeOtherVersions = mutableMapOf<String, Long>()

    /**
     * Nothing below runs when item.content is null, so such a card shows only what the base binder
     * draws.
     */
    override fun bindView(holder: KotlinViewHolder, item: SpokenEnglishTopicsCardEntity) {
        super.bindView(holder, item)
        item.content?.let {
            (holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_content)).setLatexText(it.content)
            // History cards keep their text but lose the option list and the whole change area, so
            // no option or control can be clicked on them.
            val isHistory = this.isInterceptable(item)
            TutorLogger.d("AiOralEvaluationView", "AITopicDistributionSelectItemBinder  isHistory:$isHistory")
            if (isHistory) {
                holder.containerView.findViewById<RecyclerView>(R.id.topic_distribution_opt_rv).hide()
                holder.containerView.findViewById<RelativeLayout>(R.id.change_other_area)
                    .hide()
            } else {
                bindChangeOther(holder, item)
                bindOptions(it, item, holder)
            }
        }
    }

    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // The message is claimed only when both hold: the card type is SpokenEnglishTopics and the
        // sender passes isSystemSender. Any other combination returns null.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.SpokenEnglishTopics && isSystemSender(message)) {
            cardType
        } else {
            null
        }
    }

    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // Falls back to an empty string when the content cannot be parsed as
        // SpokenEnglishTopicsContent or its text is null.
        return MsgUtil.tryGetCardContent<SpokenEnglishTopicsContent>(cardMessage.content)?.content ?: ""
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder = KotlinViewHolder(
        inflater.inflate(2131624066, parent, false)
    )

    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Only the main content text is offered for selection. The result is null when the widget
        // has no text view.
        return holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_content)
            .getTextView()?.let { listOf(SelectTextInfo(it)) }
    }

    /**
     * Returns the change control to its idle state. It drops this card's pending entry, stops the
     * spinner and installs a fresh click listener. It is called from the first bind, from a
     * version change, when the spinner finishes, and from the callback passed with the change
     * request, so whichever comes first ends the pending state.
     */
    fun resetChangeOther(holder: KotlinViewHolder, item: SpokenEnglishTopicsCardEntity) {
        TutorLogger.d("AiOralEvaluationView", "AITopicDistributionSelectItemBinder  resetChangeOther")
        changeOtherVersions.remove(item.baseCardMsg.msgUUID())
        val iv = holder.containerView.findViewById<ImageView>(R.id.topic_distribution_change_other_icon)
        iv.cancelRotation()
        holder.containerView.findViewById<LinearLayout>(R.id.topic_distribution_other_area).setClickListener {
            // The version is recorded before the spinner starts and the notify below runs. That
            // order means the option rows rebind already dimmed and a later bindChangeOther finds
            // a matching entry.
            changeOtherVersions[item.baseCardMsg.msgUUID()] = getMessageVersion(item)
            holder.containerView.findViewById<ImageView>(R.id.topic_distribution_change_other_icon)
                .startRotation { resetChangeOther(holder, item) }
            item.content?.apply {
                TutorLogger.d(
                    "AiOralEvaluationView",
                    "AITopicDistributionSelectItemBinder  resetChangeOther start"
                )
                // The trailing lambda gives the receiver of this message a way to end the pending
                // state by calling resetChangeOther for the same holder and item. topics falls
                // back to an empty list when null.
                onCardEvent(SpokenEnglishTopicsCardMsg(
                    item.baseCardMsg,
                    this.content,
                    topics ?: emptyList(),
                    this.changePractice,
                    this.hasRestart,
                    item.content
                ) {
                    resetChangeOther(
                        holder, item
                    )
                })
            }

            // This card's options dim while its entry in changeOtherVersions exists. The
            // notifyDataSetChanged below forces those rows to rebind and read it.
            holder.containerView.findViewById<RecyclerView>(R.id.topic_distribution_opt_rv).adapter?.notifyDataSetChanged()
            onTrackCardClick("change_option", item.baseCardMsg) {
                // message_id falls back to 0 when the card has no message.
                it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                it.put("button_text", holder.itemView.context.getString(2131886282))
                // A practice type of "1" maps to the first label. Any other value, including null
                // when cardExt is missing, maps to the second. Every tracking payload in this
                // binder uses the same mapping.
                it.put(
                    "spoken_practice_type",
                    item.baseCardMsg.cardExt?.getSpokenEnglishType()
                        .let { if (it == "1") "发音练习" else "情景对话" }
                )
                it.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
                it.put("practice_stage", "topic_selection")
            }
        }
    }

    fun getMessageVersion(item: SpokenEnglishTopicsCardEntity): Long {
        // A card without a message counts as version 0, so two reads on such a card always compare
        // equal in bindChangeOther.
        return item.baseCardMsg.message?.version ?: 0L
    }

    /**
     * The running animator set lives in the view tag. It must be cancelled when the tag is
     * cleared, or it keeps spinning with no handle left. Rotation returns to 0 so the icon is not
     * left tilted.
     */
    private fun View.cancelRotation(): Unit {
        // The tag is cleared before cancel is called, so any end callback fired by the cancel
        // already finds the tag changed.
        val running = tag as? AnimatorSetGroup
        tag = null
        running?.cancel()
        rotation = 0f
    }

    fun View.startRotation(onFinish: () -> Unit) {
        // Any earlier spinner on the same view is stopped first, so at most one animator set is
        // stored in the tag at a time.
        cancelRotation()
        tag = animSet {
            anim {
                // Each cycle is one full turn over 400 ms at constant speed, and the view's
                // rotation follows the animated value on every frame.
                values = floatArrayOf(0f, 360f)
                duration = 400L
                interpolator = LinearInterpolator()
                setRepeatCount2(3)
                onUpdate { rotation = it as Float }
                // A cancelled spinner is no longer in the tag, so only a full run resets the area.
                onEnd = { if (tag === this@animSet) onFinish() }
            }
        }.also { it.start() }
    }

    private fun onRetryPracticeClick(
        item: SpokenEnglishTopicsCardEntity, layout: LinearLayout,
        view: View
    ) {
        // Restarting sends the string resource as a plain text message on the card's behalf. The
        // same string is logged as button_text below.
        onCardEvent(TextContentCardMsg(
            item.baseCardMsg, layout.context.getString(2131886285)
        ))
        onTrackCardClick("practice_again", item.baseCardMsg) {
            it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
            it.put("button_text", layout.context.getString(2131886285))
            it.put(
                "spoken_practice_type",
                item.baseCardMsg.cardExt?.getSpokenEnglishType()
                    .let { if (it == "1") "发音练习" else "情景对话" }
            )
            it.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            it.put("practice_stage", "topic_selection")
        }
    }

    private fun bindOptions(
        content: SpokenEnglishTopicsContent,
        item: SpokenEnglishTopicsCardEntity, holder: KotlinViewHolder
    ) {
        // Topic rows take indices 0..n-1 in server order, and a null topic list gives no rows.
        val topics =
            content.topics?.mapIndexed { index, opt -> TopicOption(
                opt, index, false, item.baseCardMsg
            ) }?.toMutableList() ?: mutableListOf()
        // The change-practice option is appended last, with index equal to the topic count. With 3
        // topics it gets index 3, and with a null list it gets 0.
        content.changePractice?.let {
            topics.add(TopicOption(
                it, content.topics?.size ?: 0, true, item.baseCardMsg
            ))
        }
        // A new adapter with a single TopicOption binder is set up on every bind, and the current
        // rows are handed to it.
        holder.containerView.findViewById<RecyclerView>(R.id.topic_distribution_opt_rv).initRecyclerView {
            setAdapter {
                MultiTypeAdapter().apply {
                    register(TopicOption::class.java, TopicOptionBinder())
                }
            }
            setDataSet(topics)
            configureLinearLayout()
        }
        // The list is shown again when it has rows, because a recycled holder may still carry the
        // hidden state from a history card.
        if (topics.isEmpty()) {
            holder.containerView.findViewById<RecyclerView>(R.id.topic_distribution_opt_rv).hide()
        } else {
            holder.containerView.findViewById<RecyclerView>(R.id.topic_distribution_opt_rv).show()
        }
    }

    private fun bindChangeOther(holder: KotlinViewHolder, item: SpokenEnglishTopicsCardEntity) {
        // The change area is shown explicitly for the same reason: a history bind on this holder
        // may have hidden it.
        holder.containerView.findViewById<RelativeLayout>(R.id.change_other_area).show()
        val layout = holder.containerView.findViewById<LinearLayout>(R.id.topic_distribution_restart_area)
        layout.setOnClickListener { view ->
            onRetryPracticeClick(item, layout, view)
        }
        // The restart button shows only when hasRestart is exactly true. Both false and null hide
        // it.
        layout.visibility = if (item.content?.hasRestart == true) View.VISIBLE else View.GONE

        holder.containerView.findViewById<IMRobotAudioPlayView>(R.id.topic_distribution_audio_play).show()
        bindAudioPlayView(holder.containerView.findViewById<IMRobotAudioPlayView>(R.id.topic_distribution_audio_play), item)
        // Three cases are handled here. With no entry, the area is set up idle. With an entry from
        // an older version, the request is treated as over and reset. With an entry matching the
        // current version, the spinner restarts on this view.
        if (changeOtherVersions.containsKey(item.baseCardMsg.msgUUID())) {
            if (changeOtherVersions[item.baseCardMsg.msgUUID()] != getMessageVersion(item)) {
                resetChangeOther(holder, item)
            } else {
                holder.containerView.findViewById<ImageView>(R.id.topic_distribution_change_other_icon)
                    .startRotation { resetChangeOther(holder, item) }
                // swallow clicks while the change is in progress
                holder.containerView.findViewById<LinearLayout>(R.id.topic_distribution_other_area)
                    .setClickListener { }
            }
        } else {
            resetChangeOther(holder, item)
        }
    }

    private fun bindAudioPlayView(
        view: IMRobotAudioPlayView,
        entity: BaseCardItemEntity<*>
    ) {
        // The player is keyed by the message UUID as text. The transfer type defaults to
        // NonStreaming when the card has no transfer entity.
        val id = entity.baseCardMsg.message?.uuid.toString()
        view.bind(id, getPlayStatus(entity), entity.baseCardMsg.transferEntity?.transferType ?: TransferType.NonStreaming, object : LifecycleCallback {
            // Runs when the player is shown. It logs audio_play and then emits a ScoredCardItem
            // for this entity.
            override fun onShow() {
                onTrackCardClick("audio_play", entity.baseCardMsg) {
                    it.put(
                        "spoken_practice_type",
                        entity.baseCardMsg.cardExt?.getSpokenEnglishType()
                            .let { if (it == "1") "发音练习" else "情景对话" }
                    )
                    it.put(
                        "spoken_practice_id",
                        entity.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                    )
                    it.put("practice_stage", "topic_selection")
                }
                onCardEvent(ScoredCardItem(msg = entity))
            }

            // Runs when the player is hidden. It logs audio_pause_reason and then emits a
            // FlaggedCardItem with flag false.
            override fun onHide() {
                onTrackCardClick("audio_pause_reason", entity.baseCardMsg) {
                    it.put(
                        "spoken_practice_type",
                        entity.baseCardMsg.cardExt?.getSpokenEnglishType()
                            .let { if (it == "1") "发音练习" else "情景对话" }
                    )
                    it.put(
                        "spoken_practice_id",
                        entity.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                    )
                    it.put("practice_stage", "topic_selection")
                }
                onCardEvent(FlaggedCardItem(msg = entity, flag = false))
            }

            override fun onReset() {}
        })
    }

    /**
     * Declared inner so the rows read the outer binder's changeOtherVersions and call its onCardEvent and
     * onTrackCardClick.
     */
    inner class TopicOptionBinder : LayoutBinder<TopicOption>() {
        override val layoutResId: Int
            get() = 2131624280

        override fun onBindViewHolder(holder: KotlinViewHolder, item: TopicOption) {
            // The callback runs after the option text is applied. It switches off the widget's own
            // click handling and links, leaving the container listener set next as the handler for
            // taps on the row.
            holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_option_text).setTextWithCallback(item.opt.optCont) {
                holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_option_text).isClickable = false
                holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_option_text).disableLinks()
            }
            holder.containerView.findViewById<RelativeLayout>(R.id.topic_distribution_option_container)
                .setClickListener { handleOptionClick(item, holder) }
            // The two row kinds differ in icon and in the item_show payload. Only topic rows carry
            // recommend_id, recommend_text and a 1-based recommend_rank.
            if (item.changePractice) {
                holder.containerView.findViewById<ImageView>(R.id.topic_distribution_option_icon).setImageResource(2131231831)
                // item_show fires on every bind, so a row that is scrolled off and rebound is
                // reported again.
                TutorEventTracker.trackEvent(
                    "item_show", JSONObject().apply {
                        put("page_name", "spoken_practice")
                        put("robot_id", "101")
                        put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        put("button_text", item.opt.optCont)
                        put("item_type", "go_distribute_card")
                        put(
                            "spoken_practice_type",
                            item.baseCardMsg.cardExt?.getSpokenEnglishType()
                                .let { if (it == "1") "发音练习" else "情景对话" }
                        )
                        put(
                            "spoken_practice_id",
                            item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                        )
                        put("practice_stage", "topic_selection")
                    }, context = AppContextHolder.getContext()
                )

            } else {
                holder.containerView.findViewById<ImageView>(R.id.topic_distribution_option_icon).setImageResource(2131231830)
                TutorEventTracker.trackEvent(
                    "item_show", JSONObject().apply {
                        put("page_name", "spoken_practice")
                        put("robot_id", "101")
                        put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        put("item_type", "rob_question")
                        put("button_text", item.opt.optCont)
                        put("recommend_id", item.opt.optId)
                        put("recommend_text", item.opt.optCont)
                        // recommend_rank is the zero-based index plus one. The first topic reports
                        // 1.
                        put("recommend_rank", item.index + 1)
                        put(
                            "spoken_practice_type",
                            item.baseCardMsg.cardExt?.getSpokenEnglishType()
                                .let { if (it == "1") "发音练习" else "情景对话" }
                        )
                        put(
                            "spoken_practice_id",
                            item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                        )
                        put("practice_stage", "topic_selection")
                    }, context = AppContextHolder.getContext()
                )

            }
            // Rows are dimmed while their card has a pending change request: the text to 0.1 and
            // the icon to 0.2. They return to full opacity on the next bind after the entry is
            // removed.
            val pending = changeOtherVersions.containsKey(item.baseCardMsg.msgUUID())
            holder.containerView.findViewById<CardRichTextWidget>(R.id.topic_distribution_option_text).alpha = if (pending) 0.1f else 1f
            holder.containerView.findViewById<ImageView>(R.id.topic_distribution_option_icon).alpha = if (pending) 0.2f else 1f
        }

        fun handleOptionClick(item: TopicOption, holder: KotlinViewHolder) {
            // The option message is emitted before any tracking, for both topic rows and the
            // change-practice row.
            onCardEvent(OptionCardMsg(item.baseCardMsg, item.opt, item.changePractice))
            if (item.changePractice) {
                onTrackCardClick("go_distribute_card", item.baseCardMsg) {
                    it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                    it.put("item_type", "go_distribute_card")
                    it.put("button_text", item.opt.optCont)
                    it.put(
                        "spoken_practice_type",
                        item.baseCardMsg.cardExt?.getSpokenEnglishType()
                            .let { if (it == "1") "发音练习" else "情景对话" }
                    )
                    it.put(
                        "spoken_practice_id",
                        item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                    )
                    it.put("practice_stage", "topic_selection")
                }
                // A change-practice click logs go_distribute_card, plus one of two follow-up
                // events chosen by whether the option text contains the given substring.
                if (item.opt.optCont.contains("发音")) {
                    onTrackCardClick("go_pronunciation_practice", item.baseCardMsg) {
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", item.opt.optCont)
                        it.put(
                            "spoken_practice_type",
                            item.baseCardMsg.cardExt?.getSpokenEnglishType()
                                .let { if (it == "1") "发音练习" else "情景对话" }
                        )
                        it.put(
                            "spoken_practice_id",
                            item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                        )
                        it.put("practice_stage", "topic_selection")
                    }
                } else {
                    onTrackCardClick("go_situational_dialogue", item.baseCardMsg) {
                        it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                        it.put("button_text", item.opt.optCont)
                        it.put(
                            "spoken_practice_type",
                            item.baseCardMsg.cardExt?.getSpokenEnglishType()
                                .let { if (it == "1") "发音练习" else "情景对话" }
                        )
                        it.put(
                            "spoken_practice_id",
                            item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                        )
                        it.put("practice_stage", "topic_selection")
                    }
                }
            } else {
                // A topic click logs rob_question with the same recommend fields and rank as the
                // item_show event fired for that row.
                onTrackCardClick("rob_question", item.baseCardMsg) {
                    it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                    it.put("item_type", "rob_question")
                    it.put("button_text", item.opt.optCont)
                    it.put("recommend_id", item.opt.optId)
                    it.put("recommend_text", item.opt.optCont)
                    it.put("recommend_rank", item.index + 1)
                    it.put(
                        "spoken_practice_type",
                        item.baseCardMsg.cardExt?.getSpokenEnglishType()
                            .let { if (it == "1") "发音练习" else "情景对话" }
                    )
                    it.put(
                        "spoken_practice_id",
                        item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                    )
                    it.put("practice_stage", "topic_selection")
                }
            }

        }

    }
}
