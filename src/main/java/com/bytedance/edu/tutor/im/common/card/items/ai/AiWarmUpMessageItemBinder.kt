/*
 * Renders the spoken-English warm-up card that a system sender posts, and handles its buttons,
 * audio and topic list. getMessageIndex decides whether this binder handles a message. bindView
 * then fills the rich text and splits on isInterceptable: history messages hide the interactive
 * parts, while live ones get the ready button and the change/audio area. bindCorpusOptions always
 * rebuilds a nested list whose rows are drawn by the inner CorpusItemBinder. Clicks dispatch
 * ContentCardMsg events and report through onTrackCardClick, and audio callbacks dispatch scoring
 * or flag events. Each bind of the button, the change area or a topic row also sends an item_show
 * event.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.FlaggedCardItem
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.message.ContentCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemOptionAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.IMRobotAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.LifecycleCallback
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishPreHeatContent
import hippo.message.ai_tutor_im.message.kotlin.TopicCorpus
import hippo.message.ai_tutor_im.message.kotlin.TransferType
import org.json.JSONObject

/**
 * 口语陪练打开场白
 */
class AiWarmUpMessageItemBinder : BaseCardItemBinder<SpokenEnglishPreHeatCardEntity>() {

    companion object {}
    /**
     * 获取消息的类型
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        // Both tests must pass. A pre-heat card from a non-system sender yields null, so this
        // binder does not claim it; cardType is the index inherited from the base binder.
        return if (CardType.findByValue(cardMessage.cardType) == CardType.SpokenEnglishPreHeat && MessageUtils.isSystemSender(
                message
            )
        ) cardType else null
    }

    /**
     * 获取消息的文本信息
     * @param message : 消息实体
     * @param cardMessage : 消息展示体
     * @return [String] : 消息的文本信息
     */
    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        // If the content cannot be parsed as SpokenEnglishPreHeatContent, or its text is null, the
        // message text is the empty string rather than a failure.
        return MsgUtil.tryGetCardContent<SpokenEnglishPreHeatContent>(cardMessage.content)?.content ?: ""
    }

    /**
     * 创建卡片视图
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the item view itself.
        return KotlinViewHolder(
            inflater.inflate(2131624067, parent, false)
        )
    }

    /**
     * AI口语陪练打招呼
     */
    override fun bindView(holder: KotlinViewHolder, item: SpokenEnglishPreHeatCardEntity) {
        // The base binding runs first, before any view of this card is filled.
        super.bindView(holder, item)

        // super.bindView has already run. Without content the rest is skipped, and the views keep
        // whatever an earlier bind left on this holder.
        val content = item.content ?: return
        // 展示文本
        val cardRichTextWidget =
            holder.containerView.findViewById<CardRichTextWidget>(R.id.am_ai_narration_card)
        // Null text is shown as the empty string, so a recycled holder never keeps an earlier
        // card's text here.
        cardRichTextWidget.setLatexText(content.content ?: "")

        // 需要区分是否是历史消息
        // case 1: 语音展示
        // 历史消息不需要展示准备好了按钮和语音展示，非历史消息，需要展示准备好了按钮和语音展示

        // case2: 准备好了
        // 历史消息不需要展示准备好了按钮，非历史消息展示
        val isHistory = isInterceptable(item)
        TutorLogger.debug(
            "AiOralEvaluationView",
            "AIWarmUpMessageItemBinder  isHistory:$isHistory"
        )

        // Both branches set visibility explicitly on every bind. A holder reused between a history
        // card and a live card therefore never shows a stale button or operation area.
        if (isHistory) {
            holder.containerView.findViewById<Button>(R.id.warm_up_be_ready)
                .hide()
            holder.containerView.findViewById<RelativeLayout>(R.id.warm_up_message_operation)
                .hide()
        } else {
            //准备好了按钮
            initReadyButton(holder, content, item)
            //语音展示、 change to change
            initOtherArea(holder, item)
        }

        // 口语备考topic
        bindCorpusOptions(content, item, holder)
    }

    /**
     * 口语备考topic
     */
    private fun bindCorpusOptions(
        content: SpokenEnglishPreHeatContent,
        item: SpokenEnglishPreHeatCardEntity,
        holder: KotlinViewHolder
    ) {
        // Each corpus entry becomes one row whose rank is its list position. For three entries the
        // ranks are 0, 1 and 2, reported later as 1 to 3. A null corpus gives an empty list.
        val topics = content.corpus?.mapIndexed { index, corpus ->
            TopicCorpusItem().apply {
                this.baseCardMsg = item.baseCardMsg
                this.content = corpus
                // The card's own text, not the button label, is copied into every row; rows use it
                // only as button_text in their item_show event.
                this.buttonText = item.content?.content ?: ""
                this.rank = index
            }
        }?.toMutableList() ?: arrayListOf()
        // A new MultiTypeAdapter and layout manager are set up on every bind. CorpusItemBinder is
        // an inner class, so its rows can dispatch and track through this binder instance.
        holder.containerView.findViewById<RecyclerView>(R.id.warm_up_message_opt_rv)
            .initRecyclerView {
                setAdapter {
                    MultiTypeAdapter().apply {
                        register(
                            TopicCorpusItem::class.java,
                            CorpusItemBinder(
                                holder.containerView.findViewById(
                                    R.id.warm_up_message_opt_rv
                                )
                            )
                        )
                    }
                }
                // The rows built above become the adapter's data; an empty list still goes through
                // so the old rows are replaced.
                setDataSet(topics)
                setLayoutManager(LinearLayoutManager(holder.context))
            }

        // 如果没有备考topic，隐藏空白区域
        if (topics.isEmpty()) {
            // An empty topic list hides the list so it leaves no blank gap. Any other count shows
            // it again, which undoes a hide left by an earlier bind of this holder.
            holder.containerView.findViewById<RecyclerView>(R.id.warm_up_message_opt_rv)
                .hide()
        } else {
            holder.containerView.findViewById<RecyclerView>(R.id.warm_up_message_opt_rv)
                .show()
        }
    }

    /**
     * 语音展示 Change To Change
     */
    private fun initOtherArea(
        holder: KotlinViewHolder,
        item: SpokenEnglishPreHeatCardEntity
    ) {
        // 展示区域语音播放
        holder.containerView.findViewById<RelativeLayout>(R.id.warm_up_message_operation).show()
        // Only the live branch reaches here, so the robot audio view is shown and bound only for
        // non-history cards.
        val robotPlayView =
            holder.containerView.findViewById<IMRobotAudioPlayView>(R.id.am_pony_speaking_ai_card_view)
        robotPlayView.show()

        // The play view is keyed by the message uuid and gets its status from getPlayStatus. Its
        // transfer type defaults to NonStreaming when there is no transfer entity.
        bindAudioPlayView(robotPlayView, item)

        // 基于当前文本进行change to change
        val rl =
            holder.containerView.findViewById<LinearLayout>(R.id.im_card_spoken_preheating_change_to_change_layout)
        rl.show()
        // Clicking sends a ContentCardMsg carrying a fixed string resource with the flag false.
        // The ready button sends its own label with true instead.
        rl.setClickListener {
            this.dispatchEvent(
                ContentCardMsg(
                    item.baseCardMsg,
                    holder.itemView.context.getString(2131886283),
                    false
                )
            )
            // The practice type label is picked by comparing the card extension's spoken-English
            // type with "1". Any other value, or a null extension, selects the second label. A
            // missing message id is reported as 0.
            this.onTrackCardClick("change_practice", item.baseCardMsg, null, {
                it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                it.put("item_type", "change_practice")
                it.put(
                    "button_text",
                    holder.itemView.context.getString(2131886283)
                )
                it.put(
                    "spoken_practice_type",
                    if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") {
                        "\u53d1\u97f3\u7ec3\u4e60"
                    } else {
                        "\u60c5\u666f\u5bf9\u8bdd"
                    }
                )
                it.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
                it.put("practice_stage", "preheating")
            }
            )
        }

        // This show event fires on every live bind, so scrolling the same card back into view
        // reports it again.
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().apply {
                put("page_name","spoken_practice")
                put("robot_id", "101")
                put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                put("item_type", "change_practice")
                put("button_text", holder.itemView.context.getString(2131886283))
                put("spoken_practice_type", if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                put("spoken_practice_id",  item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                put("practice_stage", "preheating")
            },
            context = AppContextHolder.BUSINESS_PARAMS_REGISTRY.getCurrentContext()
        )
    }

    /**
     * 准备好了按钮
     */
    private fun initReadyButton(
        holder: KotlinViewHolder,
        preHeatContent: SpokenEnglishPreHeatContent,
        item: SpokenEnglishPreHeatCardEntity
    ) {
        // The ready button is looked up by id three times: to show it, to set its text and to
        // attach the click.
        holder.containerView.findViewById<Button>(R.id.warm_up_be_ready)
            .show()

        // The label comes from button.optCont, and the same value is both shown and sent when the
        // button is tapped.
        holder.containerView.findViewById<Button>(R.id.warm_up_be_ready).text =
            preHeatContent.button.optCont

        holder.containerView.findViewById<Button>(R.id.warm_up_be_ready)
            .setClickListener {
                // The tapped label is posted as the user's reply with the flag true, then the tap
                // is tracked as forced_option.
                this.dispatchEvent(
                    ContentCardMsg(
                        item.baseCardMsg,
                        preHeatContent.button.optCont,
                        true
                    )
                )

                this.onTrackCardClick("forced_option", item.baseCardMsg, null, {
                    it.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                    it.put("button_text", preHeatContent.button.optCont)
                    it.put("item_type", "forced_option")
                    it.put("spoken_practice_type", if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                    it.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                    it.put("practice_stage", "preheating")
                }
                )
            }

        // Fires once per live bind, with the same fields as the click event plus page and robot
        // ids.
        TutorEventTracker.trackEvent(
            "item_show",
            JSONObject().apply {
                put("page_name","spoken_practice")
                put("robot_id", "101")
                put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                put("item_type", "forced_option")
                put("button_text", preHeatContent.button.optCont)
                put("spoken_practice_type",  if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                put("practice_stage", "preheating")
            },
            context = AppContextHolder.BUSINESS_PARAMS_REGISTRY.getCurrentContext()
        )
    }


    /**
     * 消息的选词信息
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
        // Text selection covers only the narration text. If the widget has no TextView, this
        // returns null rather than an empty list.
        val view =
            holder.containerView.findViewById<CardRichTextWidget>(R.id.am_ai_narration_card)
        val textView = view.getTextView()
        return if (textView != null) {
            listOf(SelectTextInfo(textView))
        } else {
            null
        }
    }

    /**
     * 代表一项口语语料
     */
    class TopicCorpusItem : BaseCardItemEntity<TopicCorpus>() {
        /**
         * Zero-based position in the list; events report it plus one.
         */
        var rank: Int = 0 // 屏幕ui展示排序
        /**
         * Filled from the card text in bindCorpusOptions; it defaults to empty.
         */
        var buttonText: String = ""

        /**
         * The TTS text for a row is its English phrase, or the empty string when content or
         * english is null.
         */
        init {
            config {
                ttsConfig {
                    ttsContent {
                        content?.english ?: ""
                    }
                }
            }
        }
    }

    /**
     * Takes the list that holds the rows; the binding logic is in bindCorpusItem.
     */
    inner class CorpusItemBinder(private val recycler: RecyclerView) :
        LayoutBinder<TopicCorpusItem>() {

        /**
         * Each row inflates this layout; rows are not built through createViewHolder.
         */
        override val layoutResId = R.layout.im_card_spoken_preheating_topic_item

        override fun onBindViewHolder(holder: KotlinViewHolder, item: TopicCorpusItem) {
            // Delegates to bindCorpusItem, which does all the row work.
            bindCorpusItem(holder as KotlinViewHolder, item as TopicCorpusItem)
        }

        /**
         * Fills the English line and the meaning line, picks where the meaning sits, wires audio
         * on both the row and the icon, and sends a show event.
         */
        fun bindCorpusItem(holder: KotlinViewHolder, item: TopicCorpusItem) {
            // 加载topic
            val ttsContent = item.content?.english ?: ""
            holder.containerView.findViewById<TextView>(R.id.im_card_spoken_preheating_topic_top_tv).text =
                ttsContent

            // 根据当前topic是否是需要展示音标或者单词来展示
            var bottomTextString = ""
            // The word type is prefixed, with a trailing space, only when RichTextChecker accepts
            // it. For a type "n." and a meaning "X" the line becomes "n. X". A missing or rejected
            // type gives just "X".
            bottomTextString += if(item.content?.wordType?.let { RichTextChecker.validator.isValid(it) } == true) {
                // 词性之后都要预留空格，哪怕没有下一个展示
                "${item.content?.wordType?:""} "
            } else {
                ""
            }
            bottomTextString += item.content?.chinese ?: ""
            // The top and bottom meaning views get the same text; only their visibility decides
            // which one the user sees.
            holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_top_word_class).text =
                bottomTextString
            holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_bottom_word_class).text =
                bottomTextString


            // 容器宽度为0（尚未完成布局）时才进行该变换
            if (holder.containerView.findViewById<LinearLayout>(R.id.warm_up_message_option_container).width ==0) {
                // 初始展示word
                holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_top_word_class).show()
                // Both meaning views start visible before the width check below picks one. This
                // only happens while the container width is still 0; a row that is already laid
                // out keeps the visibility from its earlier bind.
                holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_bottom_word_class).show()
                // 先测量英文短句和词义，判断长度, 和整个屏幕进行比较
                // 英文测量
                val topInterpretationTextWidth = holder.containerView
                    .findViewById<TextView>(R.id.im_card_spoken_preheating_topic_top_tv).paint.measureText(ttsContent)
                // 词义测量-下方
                val bottomWordTextWidth = holder.containerView
                    .findViewById<TextView>(R.id.warm_up_message_option_bottom_word_class).paint.measureText(bottomTextString)
                // 词义测量-上方
                val topWordTextWidth = holder.containerView
                    .findViewById<TextView>(R.id.warm_up_message_option_top_word_class).paint.measureText(bottomTextString)
                // topWordTextWidth is measured only for this log; the placement test below does
                // not use it.
                TutorLogger.debug("AiOralEvaluationView",
                    "screenWidth*0.6=${(ScreenUtils.screenWidth() * 0.6)}" +
                            " topInterpretationTextWidth=$topInterpretationTextWidth" +
                            " bottomWordTextWidth=$bottomWordTextWidth" +
                            " topWordTextWidth=$topWordTextWidth")
                // 英文与词义宽度之和达到屏幕宽度的0.6倍时，词义改在下方展示
                if ((ScreenUtils.screenWidth() * 0.6) <= (topInterpretationTextWidth + bottomWordTextWidth)) {
                    // The meaning goes below when the English width plus the meaning width is at
                    // least 0.6 of the screen width. On a 1080 px screen the limit is 648: 400 +
                    // 300 = 700 moves it below, while 400 + 200 = 600 keeps it on top.
                    holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_top_word_class).hide()
                    holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_bottom_word_class).show()
                } else {
                    holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_top_word_class).show()
                    holder.containerView.findViewById<TextView>(R.id.warm_up_message_option_bottom_word_class).hide()
                }
            }

            // 整行点击
            holder.containerView.findViewById<LinearLayout>(R.id.warm_up_message_option_container)
                .setClickListener {
                    // 播放该内容
                    val audioListener = createAudioListener(item, bottomTextString)
                    // The spoken text joins the English phrase and the meaning line with no
                    // separator. A new audio listener is created on each click.
                    val composeContent = "$ttsContent$bottomTextString"
                    holder.containerView.findViewById<CardItemOptionAudioPlayView>(R.id.warm_up_message_option_icon)
                        .playTts(
                            composeContent, item.getContentSpeech(),
                            listener = audioListener
                        )
                }
            // The icon gets the same text and speech settings as the row click, with a listener of
            // its own.
            holder.containerView.findViewById<CardItemOptionAudioPlayView>(R.id.warm_up_message_option_icon)
                .setOnTtsClick(
                    "$ttsContent$bottomTextString", item.getContentSpeech(),
                    listener = createAudioListener(item, bottomTextString)
                )

            // Sent on each row bind, so rebinding a row repeats it. The tip id falls back to 0
            // when the corpus index is null.
            TutorEventTracker.trackEvent(
                "item_show",
                JSONObject().apply {
                    put("page_name","spoken_practice")
                    put("robot_id", "101")
                    put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
                    put("item_type" , "practice_tips_word")
                    put("button_text", item.buttonText)
                    put("practice_tips_id", item.content?.index ?: 0)
                    put("practice_tips_text", "$ttsContent $bottomTextString")
                    put("practice_tips_rank", item.rank+1)
                    put("spoken_practice_type", if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                    put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
                    put("practice_stage", "preheating")
                },
                context = AppContextHolder.BUSINESS_PARAMS_REGISTRY.getCurrentContext()
            )
        }

        /**
         * Row audio only reports play and pause. Unlike the robot view callback, it dispatches no
         * card event.
         */
        fun createAudioListener(
            item: TopicCorpusItem,
            bottomTextString: String
        ) = object : LifecycleCallback {
            // Reported as an audio_play click, with the practice type, id and stage taken from the
            // row's card message.
            override fun onShow() {
                this@AiWarmUpMessageItemBinder.onTrackCardClick("audio_play", item.baseCardMsg, null, {
                    it.put("spoken_practice_type", if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                    it.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                    it.put("practice_stage", "preheating")
                }
                )
            }

            // Pausing or hiding row audio is reported as audio_pause_reason, with the same three
            // fields as play.
            override fun onHide() {
                this@AiWarmUpMessageItemBinder.onTrackCardClick(
                    "audio_pause_reason",
                    item.baseCardMsg,
                    null, {
                        it.put(
                            "spoken_practice_type",
                            if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd"
                        )
                        it.put(
                            "spoken_practice_id",
                            item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: ""
                        )
                        it.put("practice_stage", "preheating")
                    })
            }

            // A reset needs no tracking or event.
            override fun onReset() {}
        }
    }

    /**
     * 装填音频状态
     */
    private fun bindAudioPlayView(view: IMRobotAudioPlayView, entity: BaseCardItemEntity<*>) {
        // 初始化播放
        view.bind(
            entity.baseCardMsg.message?.uuid.toString(),
            status = getPlayStatus(entity),
            transferType = entity.baseCardMsg.transferEntity?.transferType
                ?: TransferType.NonStreaming,
            lifecycleCallback = object : LifecycleCallback {
                // When the robot audio shows, the play is tracked first and then a ScoredCardItem
                // is dispatched for this entity.
                override fun onShow() {
                    this@AiWarmUpMessageItemBinder.onTrackCardClick("audio_play", entity.baseCardMsg, null, {
                        it.put("spoken_practice_type", if (entity.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                        it.put("spoken_practice_id", entity.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                        it.put("practice_stage", "preheating")
                    }
                    )

                    // Only the robot play view posts this scoring event; the topic-row audio never
                    // does.
                    dispatchEvent(
                        ScoredCardItem(
                            msg = entity
                        )
                    )
                }

                // The pause is tracked with the same fields as play, then the card is flagged.
                override fun onHide() {
                    this@AiWarmUpMessageItemBinder.onTrackCardClick("audio_pause_reason", entity.baseCardMsg, null, {
                        it.put("spoken_practice_type", if (entity.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "\u53d1\u97f3\u7ec3\u4e60" else "\u60c5\u666f\u5bf9\u8bdd")
                        it.put("spoken_practice_id", entity.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?:"")
                        it.put("practice_stage", "preheating")
                    }
                    )
                    // Hiding posts FlaggedCardItem with the flag set to false.
                    dispatchEvent(
                        FlaggedCardItem(
                            msg = entity,
                            flag = false
                        )
                    )
                }

                // A reset needs no tracking or event.
                override fun onReset() {}
            })
    }
}
