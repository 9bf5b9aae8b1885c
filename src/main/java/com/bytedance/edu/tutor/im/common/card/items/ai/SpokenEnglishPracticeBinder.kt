/*
 * Renders spoken-English practice cards from the system sender and wires up their audio,
 * translation and guide tip. bindView first resets the card's option views. It then hands the item
 * to handleStream, whose trailing block calls bindSpokenEnglishType to pick a layout from the card
 * extension's type value. Type "1" fills a nested list bound by CorpusItemBinder. Type "2" binds
 * the dialogue row: a translation toggle, robot audio and slow playback. Translation visibility is
 * kept per message UUID in CardTagRegistry.translationShownUuids so that recycled views restore
 * it, while OralTipStore, translatedMsgUuids and tipWindow coordinate the guide tip.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.FlaggedCardItem
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishCycleId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.message.ContentCardMsg2
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishCardMsg
import com.bytedance.edu.tutor.im.common.card.message.ToggleCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.LifecycleCallback
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemOptionAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemOptionTextView
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget
import com.bytedance.edu.tutor.im.common.card.widgets.OralRobotAudioPlayView
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.ies.bullet.kit.resourceloader.common.utils.hasContent
import com.bytedance.im.core.history.ImMessage
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishPracticingContent
import hippo.message.ai_tutor_im.message.kotlin.TopicCorpus
import hippo.message.ai_tutor_im.message.kotlin.TransferType

class SpokenEnglishPracticeBinder : BaseCardItemBinder<SpokenEnglishCardItem>() {

  /**
   * Message UUIDs whose tip check has already run in this binder instance. Entries are only ever
   * added, so each UUID goes through the OralTipStore logic at most once per instance, even when
   * its row is rebound.
   */
  private val translatedMsgUuids = mutableSetOf<String>()
  /**
   * Last tip window created by onLongClickNoOp. It is kept so dismissTip can close it when a new
   * tip replaces it or when the card that owns it becomes interceptable.
   */
  private var tipWindow: TutorTipWindow? = null

  /**
   * Claims the message only when the card type decodes to SpokenEnglishPracticing and the sender
   * is the system. The result is then this binder's cardType; null lets other binders take the
   * message.
   */
  override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
    return if (CardType.findByValue(cardMessage.cardType) == CardType.SpokenEnglishPracticing &&
      MessageUtils.isSystemSender(message)
    ) {
      cardType
    } else null
  }

  /**
   * The card's text form is the content field of the parsed SpokenEnglishPracticingContent. It
   * falls back to "" when parsing yields null or the field is null.
   */
  override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
    return MsgUtil.tryGetCardContent<SpokenEnglishPracticingContent>(cardMessage.content)?.content
      ?: ""
  }

  /**
   * Inflates the card layout without attaching it to the parent, because the RecyclerView attaches
   * the row itself.
   */
  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
    KotlinViewHolder(inflater.inflate(2131624072, parent, false))


  /**
   * One entry of the nested list for type "1", wrapping a TopicCorpus. Its TTS content is the
   * corpus English text, or "" when content or english is null.
   */
  class CorpusItemEntity : BaseCardItemEntity<TopicCorpus>() {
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
   * Hides both option areas first, so a recycled holder never shows the previous item's list or
   * word container before the type-specific bind turns the right one back on.
   */
  override fun bindView(holder: KotlinViewHolder, item: SpokenEnglishCardItem) {
    super.bindView(holder, item)
    val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.practice_message_opt_rv)
    recyclerView.hide()
    val scene = holder.itemView.findViewById<LinearLayout>(R.id.practice_message_opt_word_container)
    scene.hide()
    val cardStreamingWidget: CardStreamingWidget =
      holder.itemView.findViewById(R.id.practice_message_streaming_widget)
    // The streaming widget is tagged with the message UUID, which is null when the card has no
    // message.
    val uuid = item.baseCardMsg.message?.uuid
    cardStreamingWidget.msgUUID = uuid
    val spokenEnglishType =
      item.baseCardMsg.cardExt?.getSpokenEnglishType()
    // handleStream receives the streaming ability and two blocks. The first block only hides the
    // word container for type "2". The trailing block does the full bind, then dispatches
    // ToggleCardMsg with true and the interceptable flag.
    handleStream(
      item,
      holder.itemView.findViewById<CardStreamingWidget>(R.id.practice_message_streaming_widget).getStreamingAbility(),
      {
        if (spokenEnglishType == "2") {
          holder.itemView.findViewById<LinearLayout>(R.id.practice_message_opt_word_container).hide()
        }
      }
    ) {
      TutorLogger.debug(
        "AiOralEvaluationView",
        "nonStreamingAction is true  spokenEnglishType=$spokenEnglishType"
      )
      bindSpokenEnglishType(spokenEnglishType, item, holder)
      dispatchEvent(ToggleCardMsg(item.baseCardMsg, true, isInterceptable(item)))
    }
  }

  /**
   * Binds the views for one type value. Null leaves the views as they are, "1" builds the corpus
   * list, and "2" shows the word container and binds the dialogue. Any other value hides both
   * areas and logs an error.
   */
  fun bindSpokenEnglishType(
    spokenEnglishType: String?,
    item: SpokenEnglishCardItem,
    holder: KotlinViewHolder
  ) {
    when (spokenEnglishType) {
      null -> {
      }

      "1" -> {
        // Without content the list stays hidden, as bindView left it.
        val content = item.content ?: return
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.practice_message_opt_rv)
        recyclerView.show()
        // Each TopicCorpus becomes a CorpusItemEntity that shares the card's baseCardMsg, so the
        // row binder tracks clicks against the parent card. Three corpus entries give three rows;
        // a null corpus gives an empty list.
        val dataSet = content.corpus?.map {
          return@map CorpusItemEntity().also { itemEntity ->
            itemEntity.baseCardMsg = item.baseCardMsg
            itemEntity.content = it
          }
        }?.toMutableList() ?: emptyList()
        // A new MultiTypeAdapter is registered and filled on every bind, so rows never keep data
        // from the message this holder showed before.
        holder.itemView.findViewById<RecyclerView>(R.id.practice_message_opt_rv).initRecyclerView {
          setAdapter {
            MultiTypeAdapter().apply {
              register(
                CorpusItemEntity::class.java,
                CorpusItemBinder(holder.itemView.findViewById<RecyclerView>(R.id.practice_message_opt_rv))
              )
            }
          }
          setDataSet(dataSet)
        }
        // With data, the first entry's English text is sent as ContentCardMsg2 unless the item is
        // interceptable. For corpus [A, B] the event carries A.english, or "" if that is null.
        if (dataSet.isEmpty()) {
          recyclerView.hide()
        } else {
          recyclerView.show()
          if (!isInterceptable(item)) {
            dispatchEvent(
              ContentCardMsg2(item.baseCardMsg, dataSet.getOrNull(0)?.content?.english ?: "")
            )
          }
        }
      }

      "2" -> {
        holder.itemView.findViewById<LinearLayout>(R.id.practice_message_opt_word_container).show()
        bindSituationalDialogue(item, holder)
      }

      else -> {
        // Unknown values such as "3" leave both option areas hidden.
        holder.itemView.findViewById<LinearLayout>(R.id.practice_message_opt_word_container).hide()
        holder.itemView.findViewById<RecyclerView>(R.id.practice_message_opt_rv).hide()
        TutorLogger.error("AiOralEvaluationView", "spokenEnglishType error")
      }
    }
  }


  //**********    场景对话类型 begin  **********//
  private fun bindSituationalDialogue(item: SpokenEnglishCardItem, holder: KotlinViewHolder) {
    // Binds the dialogue row. The translate area starts hidden with the default icon. It is
    // reopened only when the message UUID is in CardTagRegistry.translationShownUuids and Chinese
    // text exists, so a recycled row shows its own message's translation state.
    TutorLogger.debug("AiOralEvaluationView", "handleSituationalDialogue")
    // Without content, nothing below this line is bound.
    val content = item.content ?: return
    val asItemOptionTextView =
      holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area)
    asItemOptionTextView.hide()
    holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
      .showDefaultIcon()

    if (!content.chinese.isNullOrEmpty() &&
      CardTagRegistry.translationShownUuids.contains(item.baseCardMsg.msgUUID())
    ) {
      TutorLogger.debug(
        "AiOralEvaluationView",
        "performBindViewHolder content.chinese=${content.chinese}"
      )
      asItemOptionTextView.run {
        show()
        setItemOptionText(content.chinese)
      }
      holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
        .showPlayingIcon()
    }

    val asItemOptionAudioPlayView =
      holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
    // A click flips the icon's inner state first. A false state after the flip means the
    // translation is being opened; true means it is being closed.
    asItemOptionAudioPlayView.setOnImageClick {
      asItemOptionAudioPlayView.toggleInnerState()
      if (!asItemOptionAudioPlayView.getViewInnerState()) {
        CardTagRegistry.translationShownUuids.add(item.baseCardMsg.msgUUID())
        holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area).show()
        if (!content.chinese.isNullOrEmpty()) {
          TutorLogger.debug(
            "AiOralEvaluationView",
            "performBindViewHolder show content.chinese=${content.chinese}"
          )
          holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area)
            .setItemOptionText(content.chinese)
        } else {
          TutorLogger.debug(
            "AiOralEvaluationView",
            "performBindViewHolder requestChineseInfo"
          )
          // When there is no Chinese text yet, the translation is requested through
          // bindSentenceContent, which shows a loading view in the translate area.
          bindSentenceContent(item, content, holder)
        }
        holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
          .showPlayingIcon()
        // The tracking map carries the message id (0 when absent), one of two fixed labels chosen
        // by whether the type is "1", the cycle id or "", and the practice_stage key.
        onTrackCardClick("voice_translation", item.baseCardMsg) { param ->
          param.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
          param.put(
            "spoken_practice_type",
            if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
          )
          param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
          param.put("practice_stage", "practice_stage")
        }
      } else {
        TutorLogger.debug("AiOralEvaluationView", "performBindViewHolder gone")
        // Closing removes the UUID, so a later rebind starts with the translation hidden.
        CardTagRegistry.translationShownUuids.remove(item.baseCardMsg.msgUUID())
        holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
          .showDefaultIcon()
        holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area).hide()
        onTrackCardClick("voice_translation_close", item.baseCardMsg) { param ->
          param.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
          param.put(
            "spoken_practice_type",
            if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
          )
          param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
          param.put("practice_stage", "practice_stage")
        }
      }
    }

    // The robot play view is shown with a fixed background and a playing animation, then bound to
    // the player through bindAudioPlay.
    val viewOralRobotAudioPlayView =
      holder.itemView.findViewById<OralRobotAudioPlayView>(R.id.practice_message_robot_audio_play)
    viewOralRobotAudioPlayView.show()
    viewOralRobotAudioPlayView.setPlayImageBg(2131231664)
    viewOralRobotAudioPlayView.setPlayLottieConfig("im_card_option_playing.json")
    bindAudioPlay(viewOralRobotAudioPlayView, item)

    // Slow playback speed comes from TutorOralEvaluationSettings. It defaults to 0.75 when the
    // settings data or its slowSpeech value is null.
    val slowAsc =
      SettingsManager.obtain(TutorOralEvaluationSettings::class.java).settingsData?.slowSpeech ?: 0.75f
    // The "_slow_play" suffix gives slow playback a different unique id from normal playback of
    // the same speech text. Only the start of playback is tracked; hide and reset do nothing.
    holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_slow_play).setOnTtsClick(
      item.getContentSpeech() + "_slow_play",
      item.getContentSpeech(),
      slowAsc,
      object : LifecycleCallback {
        override fun onShow() {
          onTrackCardClick("audio_play_slow", item.baseCardMsg) { param ->
            param.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
            param.put(
              "spoken_practice_type",
              if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
            )
            param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            param.put("practice_stage", "practice_stage")
          }
        }

        override fun onHide() {

        }

        override fun onReset() {}
      })

    val scene = holder.itemView.findViewById<LinearLayout>(R.id.practice_message_opt_word_container)
    scene.show()
    // Tip flow runs on the first bind of each UUID in this instance, and only when the item is not
    // interceptable. A stored "-1" records this UUID. A different recorded UUID sets the store to
    // "-2" and schedules the tip. Example: card A stores A; card B then sees A, writes "-2" and
    // gets the tip; card C sees "-2" and gets nothing.
    val currentTag = item.baseCardMsg.msgUUID()
    if (!translatedMsgUuids.contains(currentTag) && !isInterceptable(item)) {
      translatedMsgUuids.add(currentTag)

      // "-1": no card recorded yet, "-2": the tip has already been shown
      val oralTip = OralTipStore.getOralTip()
      if (oralTip == "-1") {
        OralTipStore.setOralTip(currentTag)
      } else if (oralTip != "-2" &&
        oralTip != currentTag &&
        oralTip.hasContent()
      ) {
        OralTipStore.setOralTip("-2")
        // Records which card owns the tip, so the interceptable branch below dismisses it only for
        // that card.
        CardTagRegistry.currentTag = currentTag
        val translateImage =
          holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_translate_image)
        // The tip is not raised during bind. It is posted on the translate icon with an 800 ms
        // delay.
        translateImage.postDelayed({
          // A row scrolled away within the delay has no window to anchor the tip.
          if (translateImage.isAttachedToWindow) {
            translateImage.onLongClickNoOp()
          }
        }, 800L)
      }
    } else if (isInterceptable(item)) {
      // When the card that owns the tip becomes interceptable, the open tip is dismissed.
      if (currentTag == CardTagRegistry.currentTag) {
        dismissTip()
      }
    }
  }

  /**
   * Replaces any open tip with a new one anchored to this view. The new tip has a close button, a
   * fixed text, and a width and vertical offset taken from dimension resources. It does not
   * auto-dismiss and its action click does nothing, so it stays until it is closed or dismissTip
   * runs.
   */
  private fun View.onLongClickNoOp() {
    dismissTip()
    val tutorTipWindow = TutorTipWindow(this, tipStyle = TutorTipStyle.CLOSE_BUTTON)
    tutorTipWindow.setText("点击这里能查看中文翻译，还可以听慢速播放哦。")
    tutorTipWindow.autoDismiss = false
    tutorTipWindow.setTipWidth(resources.getDimension(2131165569).toInt())
    tutorTipWindow.setTipColor(TutorTipColor.BLACK)
    tutorTipWindow.setOnActionClick {
    }
    tutorTipWindow.showAtLocation(offsetY = resources.getDimension(2131165764).toInt())
    tipWindow = tutorTipWindow
  }

  /**
   * Dismisses the window only while it is showing. The reference is kept afterwards, and the call
   * does nothing if no tip was ever created.
   */
  private fun dismissTip() {
    if (tipWindow?.isShowing == true) {
      tipWindow?.dismiss()
    }
  }

  private fun bindAudioPlay(
    audioPlay: OralRobotAudioPlayView,
    item: BaseCardItemEntity<*>
  ) {
    val message = item.baseCardMsg.message
    val uuid = message?.uuid.toString()
    // The player is keyed by the message UUID as a string. The transfer type falls back to
    // NonStreaming when the card has no transferEntity.
    audioPlay.bindPlayer(
      uuid,
      getPlayStatus(item),
      item.baseCardMsg.transferEntity?.transferType ?: TransferType.NonStreaming,
      object : LifecycleCallback {
        // When playback starts, ScoredCardItem is dispatched for the item first, then audio_play
        // is tracked with the message id.
        override fun onShow() {
          dispatchEvent(
            ScoredCardItem(msg = item)
          )
          onTrackCardClick("audio_play", item.baseCardMsg) { param ->
            param.put("message_id", item.baseCardMsg.message?.msgId ?: 0L)
            param.put(
              "spoken_practice_type",
              if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
            )
            param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            param.put("practice_stage", "practice_stage")
          }
        }

        // When playback stops, the pause is tracked without a message id, then FlaggedCardItem is
        // dispatched with flag false.
        override fun onHide() {
          onTrackCardClick("audio_pause_reason", item.baseCardMsg) { param ->
            param.put(
              "spoken_practice_type",
              if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
            )
            param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            param.put("practice_stage", "practice_stage")
          }
          dispatchEvent(
            FlaggedCardItem(msg = item, flag = false)
          )
        }

        // Reset stops every voice playback through IMVoicePlayUtils.
        override fun onReset() {
          IMVoicePlayUtils.stopAll()
        }
      }
    )
  }

  /**
   * Requests the Chinese translation by dispatching SpokenEnglishCardMsg with the card, its text,
   * its corpus or an empty list, and the full content. The first callback shows the loading view
   * in the translate area. The second shows the state layout and makes its image retry. The third
   * ignores the text it receives.
   */
  fun bindSentenceContent(
    item: SpokenEnglishCardItem,
    content: SpokenEnglishPracticingContent,
    holder: KotlinViewHolder
  ) {
    val requestEvent = SpokenEnglishCardMsg(item.baseCardMsg, content.content, content.corpus ?: emptyList(),
      content,
      {
        val asItemOptionTextView =
          holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area)
        asItemOptionTextView.showItemOptionLoading()
      }, {
        val asItemOptionTextView =
          holder.itemView.findViewById<CardItemOptionTextView>(R.id.practice_message_translate_area)
        asItemOptionTextView.showStateLayout()
        // Retry calls this method again, which builds and dispatches a fresh request for the same
        // item and holder.
        asItemOptionTextView.setStateImageOnClick {
          bindSentenceContent(item, content, holder)
        }
      }, { text -> })
    dispatchEvent(requestEvent)
  }
  //**********  场景对话类型 ends      **********//


  inner class CorpusItemBinder(
    private val recycler: RecyclerView
  ) :
    LayoutBinder<CorpusItemEntity>() {

    /**
     * Binds one corpus row. It puts the English text on top, builds the interpretation from word
     * type and Chinese, and chooses where the interpretation sits. It then wires normal and slow
     * TTS with click tracking.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: CorpusItemEntity) {
      //主题内容
      holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_interpretation).text =
        item.content?.english ?: ""
      // The word type gets a trailing space only when it has content. For wordType "n." and
      // Chinese X the text is "n. X". With no word type it is just X, and "" when both are absent.
      val interpretationText =
        "${item.content?.wordType?.takeIf { it.hasContent() }?.let { "$it " } ?: ""}${item.content?.chinese ?: ""}"
      holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_word_class).text = interpretationText
      holder.itemView.findViewById<TextView>(R.id.practice_message_option_bottom_word_class).text =
        interpretationText
      val wordLayout = holder.itemView.findViewById<LinearLayout>(R.id.practice_message_option_top_container)
      TutorLogger.debug(
        "AiOralEvaluationView",
        "text:${holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_interpretation).text} width:${wordLayout.width}"
      )
      // The word-class placement is measured and chosen on every bind, so a recycled row follows
      // the text of the item it now shows.
      run {
        // Both word-class views are shown before measuring. Each width is measured with that
        // view's own paint, so each view's text size affects its width.
        holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_word_class).show()
        holder.itemView.findViewById<TextView>(R.id.practice_message_option_bottom_word_class).show()

        val topInterpretationTextWidth =
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_interpretation).paint.measureText(
            item.content?.english ?: ""
          )
        val bottomWordTextWidth =
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_bottom_word_class).paint.measureText(
            interpretationText
          )
        val topWordTextWidth =
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_word_class).paint.measureText(
            interpretationText
          )
        TutorLogger.debug(
          "AiOralEvaluationView",
          "screenWidth*0.5=${ScreenUtils.screenWidth() * 0.5}" +
            "  topInterpretationTextWidth=$topInterpretationTextWidth" +
            " bottomWordTextWidth=$bottomWordTextWidth topWordTextWidth=$topWordTextWidth"
        )
        // If the English text plus the interpretation reach half the screen width, the
        // interpretation moves below. On a 1080 px screen the limit is 540: widths 300 + 260 = 560
        // put it on the bottom line, while 200 + 260 = 460 keep it on top.
        if (ScreenUtils.screenWidth() * 0.5 <= topInterpretationTextWidth + bottomWordTextWidth) {
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_word_class).hide()
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_bottom_word_class).show()
        } else {
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_top_word_class).show()
          holder.itemView.findViewById<TextView>(R.id.practice_message_option_bottom_word_class).hide()
        }
      }
      val word = item.getContentSpeech()
      // wordSay, the English text plus the interpretation, is this row's audio id, so the
      // container click and the play-icon click share one id.
      val wordSay = "${item.content?.english ?: ""}$interpretationText"
      holder.itemView.findViewById<LinearLayout>(R.id.practice_message_option_container).setClickListener {
        holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_option_play_icon).playTts(
          uniqueId = wordSay,
          cont = item.getContentSpeech(),
          listener = createAudioCallback(item)
        )
      }
      holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_option_play_icon).setOnTtsClick(
        uniqueId = wordSay,
        contentSpeech = item.getContentSpeech(),
        listener = createAudioCallback(item)
      )
      val slowAsc =
        SettingsManager.obtain(TutorOralEvaluationSettings::class.java).settingsData?.slowSpeech ?: 0.75f
      // Slow playback uses the same speed setting as the dialogue row. "_slow" is appended to the
      // id so it is kept apart from normal playback.
      holder.itemView.findViewById<CardItemOptionAudioPlayView>(R.id.practice_message_option_slow_play_icon)
        .setOnTtsClick(
          uniqueId = "${wordSay}_slow",
          contentSpeech = word,
          speed = slowAsc,
          listener = object : LifecycleCallback {
            override fun onShow() {
              onTrackCardClick("audio_play_slow", item.baseCardMsg) { param ->
                param.put(
                  "spoken_practice_type",
                  if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
                )
                param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
                param.put("practice_stage", "practice_stage")
              }
            }

            override fun onHide() {

            }

            override fun onReset() {}
          })
    }

    /**
     * Builds a new callback on each call. Start and pause are tracked with the type label, cycle
     * id and practice_stage, but unlike bindAudioPlay's callback, without a message id. Reset does
     * nothing.
     */
    fun createAudioCallback(item: CorpusItemEntity): LifecycleCallback {
      return object : LifecycleCallback {

        override fun onShow() {
          onTrackCardClick("audio_play", item.baseCardMsg) { param ->
            param.put(
              "spoken_practice_type",
              if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
            )
            param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            param.put("practice_stage", "practice_stage")
          }
        }

        override fun onHide() {
          onTrackCardClick("audio_pause_reason", item.baseCardMsg) { param ->
            param.put(
              "spoken_practice_type",
              if (item.baseCardMsg.cardExt?.getSpokenEnglishType() == "1") "发音练习" else "情景对话"
            )
            param.put("spoken_practice_id", item.baseCardMsg.cardExt?.getSpokenEnglishCycleId() ?: "")
            param.put("practice_stage", "practice_stage")
          }
        }

        override fun onReset() {}
      }
    }

    /**
     * The row layout whose views onBindViewHolder looks up.
     */
    override val layoutResId = 2131624283

  }

  /**
   * Makes the streamed text selectable by returning one SelectTextInfo for the streaming widget's
   * text view. Returns null when the widget has no streaming ability or no text view.
   */
  override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo>? {
    val cardStreamingWidget =
      holder.itemView.findViewById<CardStreamingWidget>(R.id.practice_message_streaming_widget)
    val streamingAbility = cardStreamingWidget.getStreamingAbility()
    val streamTextView = streamingAbility?.getStreamTextView()
    return streamTextView?.let { listOf(
      SelectTextInfo(streamTextView)
    ) }
  }

  companion object {

  }
}
