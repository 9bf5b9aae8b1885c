/*
 * Binds a user-sent spoken-English card that carries text and a voice clip into a chat list row.
 * getMessageIndex claims the card, and bindView parses the evaluation JSON once. It then shows
 * either the minimalism layout (duration label) or the default layout (rich text); both wire their
 * play button through bindPlayButton. After that it dispatches a SpokenEnglishVoiceCardMsg and
 * passes the parsed result to handleResultView. handleResultView sets the visibility of the shared
 * result view, and the visibility it leaves behind decides whether the expand click and the
 * SpokenEnglishTextCardMsg are added.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.im.common.card.BaseCardItemBinder
import com.bytedance.edu.tutor.im.common.card.context.getCqcStatus
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishTextCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishVoiceCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemEvaluationResultView
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemOptionAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.util.MsgUtil
import com.bytedance.edu.tutor.im.message.isSystemSender
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.im.core.history.ImMessage
import com.bytedance.edu.tutor.tools.DebugUtil
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.edu.tutor.guix.toast.ToastManager
import hippo.message.ai_tutor_im.message.kotlin.CardMessage
import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent
import kotlin.math.roundToInt

/**
 * Every UI path here reads the same holder views by id, so each bind must set both layouts'
 * visibility again rather than rely on earlier state.
 */
class UserComplexTextSpeechItemBinder :
    BaseCardItemBinder<UserComplexTextSpeechItemEntity>() {

    /**
     * Returns the binder's cardType only when the card type value maps to
     * SpokenEnglishTextAndVoice and the sender is not the system sender; every other combination
     * yields null.
     */
    override fun getMessageIndex(message: ImMessage, cardMessage: CardMessage): Int? {
        return if (CardType.findByValue(cardMessage.cardType) == CardType.SpokenEnglishTextAndVoice && !message.isSystemSender) {
            cardType
        } else {
            null
        }
    }

    /**
     * A null content string is parsed as "" and a null parse result or null text both give "", so
     * callers always get a non-null string.
     */
    override fun getMessageText(message: ImMessage, cardMessage: CardMessage): String {
        val content = MsgUtil.tryGetCardContent<SpokenEnglishTextAndVoiceContent>(
            cardMessage.content ?: ""
        )
        return content?.text ?: ""
    }

    /**
     * attachToRoot is false because a RecyclerView-style holder must not be added to the parent by
     * the inflater.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        val itemView = inflater.inflate(
            R.layout.im_user_complex_text_voice_layout,
            parent,
            false
        )
        return KotlinViewHolder(
            itemView
        )
    }

    override fun bindView(holder: KotlinViewHolder, item: UserComplexTextSpeechItemEntity) {
        // The base binding runs first; everything below only adjusts views inside the same
        // container.
        super.bindView(holder, item)

        val cardExt = item.baseCardMsg.cardExt
        // Spoken-English type "1" drives the rest of the bind: the minimalism layout, the loop
        // flag on the voice event, and the pronunciation-only result branch.
        val isInterceptable = cardExt?.getSpokenEnglishType() == "1"

        // A null or empty judge string skips Gson and yields null, which handleResultView treats
        // as the no-result case.
        val userEvaluationResult: UserEvaluationResult? = if (item.content?.spokenEnglishJudge.isNullOrEmpty()) null else GsonFactory.GSON.fromJson(item.content?.spokenEnglishJudge ?: "", UserEvaluationResult::class.java)
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder spokenEnglishJudge is $userEvaluationResult" +
                "  text=${item.getContentSpeech()}")

        // A missing version becomes "0", which is never above 30700, so such cards use the default
        // layout.
        val msgVersionCode = item.baseCardMsg.cardExt?.msgVersionCode?:"0"

        // Example: type "1" with version "30701" takes the minimalism layout, while type "1" with
        // "30700" or no version takes the default layout; any other type always takes the default
        // layout.
        if (isInterceptable && msgVersionCode.toInt() > 30700){
            handleMinimalismView(holder, item, userEvaluationResult)
        }else{
            handleDefaultView(holder, item)
        }
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder dispatchCardEvent spokenEnglishJudge=${item.content?.spokenEnglishJudge}")
        // Dispatched on every bind with false in the third position; the result-area click below
        // dispatches the same message type with true there.
        dispatchEvent(
            SpokenEnglishVoiceCardMsg(
                item.baseCardMsg,
                item.content,
                false,
                this.isInterceptable(item),
                loop = isInterceptable
            )
        )
        // Runs after the layout is chosen and reuses the already parsed result instead of parsing
        // again.
        handleResultView(item, holder, isInterceptable, userEvaluationResult)


    }

    /**
     * Takes the result view from a hidden state to its final visibility, then wires interaction
     * only if it ended up visible.
     */
    private fun handleResultView(
        item: UserComplexTextSpeechItemEntity,
        holder: KotlinViewHolder,
        isInterceptable: Boolean,
        userEvaluationResult: UserEvaluationResult?
    ) {
        val cardItemEvaluationResultView = holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
        cardItemEvaluationResultView.setResultAreaIconUp(false)
        val evaluationResultView =
            holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
        // Hiding first resets any visibility left on a reused holder, so each branch below only
        // has to show the view when it needs it.
        evaluationResultView.hide()
        if (userEvaluationResult == null) {
            TutorLogger.d(
                "AiOralEvaluationView",
                "UserComplexTextSpeechItemBinder spokenEnglishJudge is null"
            )
            // With no result, a loading animation appears only in type "1" mode when the base
            // isInterceptable check is false; in every other case the view stays hidden.
            if (isInterceptable){
                if (!this.isInterceptable(item)){
                    holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                        .show()
                    // 没有数据的时候显示loading
                    holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                        .showLoadingLottie()
                }
            }
        } else {
            TutorLogger.d(
                "AiOralEvaluationView",
                "UserComplexTextSpeechItemBinder spokenEnglishJudge pronunciation：${userEvaluationResult.pronunciation != null}" +
                        "  grammar：${userEvaluationResult.grammar != null}"
            )
            val cardExt = item.baseCardMsg.cardExt
            // 状态为 2 时不展示 eval 结果
            if (cardExt?.getCqcStatus() == "2") {
                holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                    .hide()
                // Returning here also skips the click wiring and text event below, matching the
                // hidden view.
                return
            }
            if (isInterceptable) {
                TutorLogger.i(
                    "AiOralEvaluationView",
                    "UserComplexTextSpeechItemBinder spokenEnglishJudge 发音练习 isHistory=${this.isInterceptable(item)}"
                )
                holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                    .show()
                // A result without pronunciation shows loading (plus a debug-only toast) when the
                // base check is false, and hides the view when it is true.
                if (userEvaluationResult.pronunciation == null){
                    if (!this.isInterceptable(item)){
                        holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                            .showLoadingLottie()
                        if (DebugUtil.isDebug(AppContext.context)){
                            ToastManager.show("debug：卡片发音数据为空")
                        }
                    }else{
                        holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                            .hide()
                    }
                }else{
                    // Pronunciation-practice mode shows only the pronunciation total score, with
                    // grammar hidden.
                    holder.containerView.findViewById<CardItemEvaluationResultView>(R.id.oral_evaluation_complex_result_view)
                        .apply {
                            setPronunciationScore(userEvaluationResult.pronunciation!!.totalScore)
                            setGrammarVisible(false)
                            resetResultArea()
                        }
                }
            }else{
                TutorLogger.i(
                    "AiOralEvaluationView",
                    "UserComplexTextSpeechItemBinder spokenEnglishJudge 情景对话" +
                            " pronunciation=${userEvaluationResult.pronunciation != null}" +
                            " grammar=${userEvaluationResult.grammar != null}"
                )
                // Scenario dialogue needs both scores; if either is missing it returns with the
                // view still hidden from the reset above, so no click is attached.
                if (userEvaluationResult.pronunciation == null || userEvaluationResult.grammar == null) return
                evaluationResultView.apply {
                    setPronunciationScore(userEvaluationResult.pronunciation!!.totalScore)
                    setGrammarScore(userEvaluationResult.grammar!!.resultInt)
                    setGrammarVisible(true)
                    show()
                    resetResultArea()
                }
            }
        }

        // Read after all branches: the loading cases leave the view visible, so the expand click
        // is attached even before any result exists.
        val isShowResultArea = evaluationResultView.isVisible
        if (isShowResultArea) {
            TutorLogger.d(
                "AiOralEvaluationView",
                "UserComplexTextSpeechItemBinder isShowResultArea"
            )
            evaluationResultView.setResultAreaIconUp(false)
            // The click collapses the icon and dispatches with true plus a callback that, when the
            // receiver invokes it, makes the grammar row visible.
            evaluationResultView.setResultAreaClick {
                evaluationResultView.collapseResultIcon()
                dispatchEvent(
                    SpokenEnglishVoiceCardMsg(
                        item.baseCardMsg,
                        item.content,
                        true,
                        this.isInterceptable(item),
                        {
                            TutorLogger.d(
                                "AiOralEvaluationView",
                                "UserComplexTextSpeechItemBinder onChangeArrow"
                            )
                            evaluationResultView.setGrammarVisible(true)
                        },
                        isInterceptable
                    )
                )
            }
            // The text event goes out only for items where the base isInterceptable check is
            // false.
            if (!this.isInterceptable(item)) {
                dispatchEvent(
                    SpokenEnglishTextCardMsg(
                        item.baseCardMsg,
                        item.content,
                        isInterceptable,
                    ),
                )
            }

        }
    }

    /**
     * Selection covers only the rich text widget, which belongs to the default layout.
     */
    override fun getSelectTextInfos(holder: KotlinViewHolder): List<SelectTextInfo> {
        val layoutTextWidget = holder.containerView.findViewById<CardRichTextWidget>(R.id.messageContent)
        return listOf(SelectTextInfo(layoutTextWidget.getTextView()))
    }

    /**
     * 默认样式
     */
    private fun handleDefaultView(
        holder: KotlinViewHolder,
        item: UserComplexTextSpeechItemEntity
    ) {
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder handleDefaultView")
        //简洁模式view隐藏
        holder.containerView.findViewById<RelativeLayout>(R.id.oral_evaluation_minimalism_layout).hide()
        //默认模式view展示
        val defaultContainer = holder.containerView.findViewById<RelativeLayout>(R.id.oral_evaluation_default_layout)
            defaultContainer.show()
        // A line spacing multiplier of 1.15 with no extra spacing is applied before the LaTeX text
        // is set.
        holder.containerView.findViewById<CardRichTextWidget>(R.id.messageContent).getTextView()?.setLineSpacing(0f, 1.15f)
        holder.containerView.findViewById<CardRichTextWidget>(R.id.messageContent).setLatexText(item.content?.text)
        val playView = holder.containerView.findViewById<CardItemOptionAudioPlayView>(R.id.oral_evaluation_complex_play_image)
        bindPlayButton(playView, item)
    }

    /**
     * Shared by both layouts; the click is registered with the message UUID, and the play view is
     * moved between idle and playing by this code and its callbacks.
     */
    private fun bindPlayButton(
        audioPlayView: CardItemOptionAudioPlayView,
        item: UserComplexTextSpeechItemEntity
    ) {
        val message = item.baseCardMsg.msgUUID()
        audioPlayView.setOnPlayClick(message) {
            TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder play voice: uuid-$message  vid-${item.content?.voiceVid} ")
            // 历史回显时无缓存判空
            if (this.isInterceptable(item) && item.content?.voiceVid.isNullOrEmpty()) {
                // No event is dispatched in this case; the view is put back to idle right away.
                ToastManager.show("语音播放失败")
                audioPlayView.showIdle()
                return@setOnPlayClick
            }
            // Shows playing before the dispatch; each callback that ends playback returns the view
            // to idle.
            audioPlayView.showPlaying()

            // onClick only logs. onSelect is the failure path, which shows the toast unless the
            // state is "LOAD_STATE_ERROR" and then goes idle. onRetry is the success path and also
            // goes idle.
            dispatchEvent(
                CardItemCardMsg(item = item, onClick = {
                    TutorLogger.d("AiOralEvaluationView", "UserComplexTextSpeechItemBinder onLoading")
                }, onSelect = { state, _, _, _ ->
                    TutorLogger.e("AiOralEvaluationView", "UserComplexTextSpeechItemBinder onFailed  语音播放失败")
                    if (state != "LOAD_STATE_ERROR") {
                        ToastManager.show("语音播放失败")
                    }
                    audioPlayView.showIdle()
                }, onRetry = {
                    TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder onSuccess")
                    audioPlayView.showIdle()
                }))
        }
    }

    /**
     * 简洁样式
     */
    private fun handleMinimalismView(
        holder: KotlinViewHolder,
        item: UserComplexTextSpeechItemEntity,
        userEvaluationResult: UserEvaluationResult?
    ) {
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder handleMinimalismView")
        //简洁模式view展示
        holder.containerView.findViewById<RelativeLayout>(R.id.oral_evaluation_minimalism_layout).show()
        //默认模式view隐藏
        holder.containerView.findViewById<RelativeLayout>(R.id.oral_evaluation_default_layout).hide()
        //更新语音时长
        val uuid = item.baseCardMsg.msgUUID()
        // A duration cached for this message UUID takes precedence over the evaluation's
        // voiceTime, and 0 is the last fallback.
        val voiceTime = VoiceTimeCache.voiceTimes[uuid]
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder handleMinimalismView voiceTime=$voiceTime" +
                " userEvaluationResult?.voiceTime=${userEvaluationResult?.voiceTime}")
        val voiceTimeLong = voiceTime ?: userEvaluationResult?.voiceTime ?: 0L
        // Milliseconds are rounded to whole seconds, so 2499 gives 2 and 2500 gives 3.
        var timeInt = (voiceTimeLong / 1000.0).roundToInt()
        TutorLogger.d("AiOralEvaluationView","UserComplexTextSpeechItemBinder handleMinimalismView timeInt=$timeInt")
        // Anything that rounds to zero, such as 400 ms or a missing duration, is shown as 1
        // second.
        if (timeInt <= 0) timeInt = 1

        val playView = holder.containerView.findViewById<CardItemOptionAudioPlayView>(R.id.oral_evaluation_minimalism_play_image)
        bindPlayButton(playView, item)
        // The label is the seconds followed by a double quote, for example 2".
        holder.containerView.findViewById<TextView>(R.id.minimalismTime).text = "${timeInt}\""
    }

    companion object

}
