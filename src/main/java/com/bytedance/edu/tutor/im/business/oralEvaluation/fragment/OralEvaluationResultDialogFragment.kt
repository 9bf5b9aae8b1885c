/*
 * Shows one spoken-English evaluation as an expanded bottom-sheet dialog: pronunciation scores,
 * the learner's text with mispronounced words in red, playback of the learner's recording and of a
 * standard reading, and a grammar judgment with a reference answer. Callers go through show, which
 * calls bind to store the content, message and callbacks before the dialog appears; onViewCreated
 * then runs initView once, which parses the judge JSON (or builds a fallback result) and fills
 * views fetched through findCachedView. Grammar data comes from the stored result for history
 * messages, or from OralEvaluationManager.grammarResultMap by message UUID for live ones, where
 * unfinished data keeps arriving through an observed callback. isAudioPlaying is shared by every
 * playback callback and read in onDismiss, which also runs the quit listener.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.ensureClickWithoutFastClick
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.runSafely
import com.bytedance.edu.tutor.async.visible
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.util.ScoringHelper
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.card.items.user.UserComplexTextSpeechItemEntity
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationPronunciationResult
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationResult
import com.bytedance.edu.tutor.im.common.card.items.user.UserEvaluationWordInfo
import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemEvaluationScoreProgressView
import com.bytedance.edu.tutor.im.common.card.widgets.CardItemOptionAudioPlayView
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.LifecycleCallback
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.renvenia.speech.lib.middleware_oral_evaluation_api.util.RandomRanges
import com.edu.tutor.guix.stream.MarkdownStreamLayout
import com.edu.tutor.guix.stream.StreamStartType
import com.edu.tutor.guix.toast.ToastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent
import kotlin.math.roundToInt

/**
 * Inputs live in plain mutable properties that bind fills, not in the arguments Bundle, so they
 * must be set before the view is created; initView reads them all in one pass.
 */
class OralEvaluationResultDialogFragment : BottomSheetDialogFragment() {

    /**
     * Invoked anew at each use, for tracking and voice playback; while it is null, every
     * view-model call below is skipped through the safe calls.
     */
    var oralViewModelProvider: (() -> OralEvaluationViewModel)? = null
    var textAndVoiceContent: SpokenEnglishTextAndVoiceContent? = null
    var oralBaseCardMsg: BaseCardMsg? = null
    /**
     * True while recording or TTS playback is believed to be running; set by the click handler and
     * the onReset hooks, cleared on failure, success or onHide, and checked in onDismiss to decide
     * whether to stop all voice playback.
     */
    var isAudioPlaying = false
    /**
     * Run from onDismiss, so it fires on every way the dialog closes, not only from a quit
     * control.
     */
    private var onQuitClickListener: (() -> Unit?)? = null
    /**
     * Run only by the continue-chat button, before that button dismisses the dialog.
     */
    private var onGoOnClickListener: (() -> Unit?)? = null
    /**
     * Chooses where grammar data comes from in initView and, through buildEvaluationResult,
     * whether fallback pronunciation scores are random.
     */
    private var isHistoryIm: Boolean = false
    /**
     * Maps a view id to the view found in the current hierarchy; emptied in onDestroyView so a
     * recreated view never gets views from the old one.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Switches between the standard-sound layout, with per-word error colouring, and the grammar
     * layout with plain text.
     */
    private var showStandardSound: Boolean = true
    /**
     * Set from the message in bind; it keys the live grammar result map and prefixes the stream
     * ids.
     */
    var messageUuid: String = ""
    /**
     * Text for the standard-sound TTS and the expression view; initView replaces it with the
     * judge's originalCont whenever that has text, and an empty value falls back to the content's
     * text.
     */
    var scriptText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog is created, for the transparent bottom-sheet
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the bottom-sheet dialog places the returned view inside its
        // sheet container.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_oral_evaluation_result_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TutorLogger.debug(
            TAG,
            "OralEvaluationResultDialogFragment"
        )

        // The inflated root's parent is taken as the sheet container; BottomSheetBehavior.from
        // throws if that view carries no BottomSheetBehavior.
        val bottomSheet = view.parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                runSafely({
                    // Any settle closes the dialog instead of letting the sheet snap back;
                    // isStateSaved is checked because dismiss commits a fragment transaction,
                    // which throws once state is saved, and runSafely's onError only logs.
                    if (newState == BottomSheetBehavior.STATE_SETTLING && !isStateSaved) {
                        dismiss()
                    }
                }, onError = {
                    TutorLogger.debug(
                        TAG,
                        "addBottomSheetCallback onStateChanged error:${it.message}"
                    )
                })
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })



        // The view is fully filled before the enter-page event is reported.
        initView()
        releaseViewModelResources()
    }

    /**
     * Reports the enter-page event through the view model's tracker; with no provider bound or a
     * null tracker, nothing happens.
     */
    private fun releaseViewModelResources(){
        oralViewModelProvider?.invoke()?.tracker?.trackEnterPage()
    }

    override fun onStart() {
        super.onStart()
        // Forces the sheet fully expanded each time the fragment starts; if the dialog or its
        // design_bottom_sheet frame is missing, onStart returns early and the sheet keeps its
        // default state.
        dialog.let { dialog ->
            val bottomSheet =
                dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Must run before the dialog's view is created, as show does, because initView reads every
     * field set here; messageUuid is taken from the message at this point.
     */
    fun bind(
        textAndVoiceContent: SpokenEnglishTextAndVoiceContent,
        oralBaseCardMsg: BaseCardMsg,
        showStandardSound: Boolean,
        isHistoryIm: Boolean,
        onQuitClickListener: () -> Unit?,
        onGoOnClickListener: () -> Unit?,
        getOralViewModel: (() -> OralEvaluationViewModel),
        scriptText: String,
    ) {
        this.showStandardSound = showStandardSound
        this.isHistoryIm = isHistoryIm
        this.onQuitClickListener = onQuitClickListener
        this.oralBaseCardMsg = oralBaseCardMsg
        this.onGoOnClickListener = onGoOnClickListener
        this.textAndVoiceContent = textAndVoiceContent
        this.oralViewModelProvider = getOralViewModel
        this.scriptText = scriptText
        this.messageUuid = oralBaseCardMsg.msgUUID()
    }

    /**
     * Fills every section in one pass: pronunciation scores, playback buttons, expression text,
     * then grammar and reference content, whose container visibility is decided by the branches at
     * the end.
     */
    private fun initView() {
        TutorLogger.debug(
            "AiOralEvaluationView",
            "OralEvaluationResultDialogFragment textAndVoiceContent==null ${textAndVoiceContent==null}  text=${textAndVoiceContent?.text}"
        )
        TutorLogger.debug(
            "AiOralEvaluationView",
            "OralEvaluationResultDialogFragment spokenEnglishJudge ${textAndVoiceContent?.spokenEnglishJudge}"
        )
        // A missing judge string becomes empty, and Gson yields null for empty input, so such a
        // message always takes the fallback below.
        val spokenEnglishJudge = textAndVoiceContent?.spokenEnglishJudge ?: ""
        var userEvaluationResult = GsonFactory.getGson()
            .fromJson(spokenEnglishJudge, UserEvaluationResult::class.java)
        if (userEvaluationResult == null) {
            // For history messages the fallback holds random scores; for live ones it is a bare
            // UserEvaluationResult, and any null pronunciation score then becomes 60 through the
            // defaults below.
            userEvaluationResult = buildEvaluationResult(showStandardSound, isHistoryIm)
        }


        // 播放录音
        val userAudioPlayView = findCachedView(R.id.user_audio_options_tts) as CardItemOptionAudioPlayView
        findCachedView(R.id.oral_evaluation_result_my_sound_container)!!.ensureClickWithoutFastClick {
            val oralMsg = oralBaseCardMsg
            // Without a message no playback item can be built, so only the failure toast appears
            // and the button stays idle.
            if (null == oralMsg) {
                ToastManager.show("语音播放失败")
                return@ensureClickWithoutFastClick
            }
            // The button and flag switch to playing before the request; onFailed and onSuccess
            // below put both back.
            userAudioPlayView.showPlaying()
            isAudioPlaying = true
            val content = textAndVoiceContent
            oralViewModelProvider?.invoke()?.also {viewModel->
                val item = UserComplexTextSpeechItemEntity().apply {
                    this.content = content
                    this.setBaseCardMsg(oralMsg)
                }
                viewModel.playVoice(
                    CardItemCardMsg(item = item,
                        onLoading = {
                            TutorLogger.debug(
                                "AiOralEvaluationView",
                                "OralEvaluationResultDialogFragment onLoading"
                            )
                        }, onFailed = { error, _, _, _ ->
                            TutorLogger.debug(
                                "AiOralEvaluationView",
                                "OralEvaluationResultDialogFragment onFailed"
                            )
                            if (error != "LOAD_STATE_ERROR") {
                                // Reached for every failure except LOAD_STATE_ERROR; the reset of
                                // button and flag runs in both cases.
                                ToastManager.show("语音播放失败")
                            }

                            userAudioPlayView.showIdle()
                            isAudioPlaying = false
                        }, onSuccess = {
                            TutorLogger.debug(
                                "AiOralEvaluationView",
                                "OralEvaluationResultDialogFragment onSuccess"
                            )
                            userAudioPlayView.showIdle()
                            isAudioPlaying = false
                        })
                )
            }
            // The click is tracked whether or not playback starts, but not when the message is
            // missing, since that path returns early.
            oralViewModelProvider?.invoke()?.tracker?.trackScorePageClick("my_pronunciation")
        }
        // 继续追问
        findCachedView(R.id.tv_continue_chat)!!.setOnClickListener {
            // This button runs the go-on listener for the follow-up, then dismisses like the top
            // area, so the quit listener still runs through onDismiss.
            onGoOnClickListener?.invoke()
            this@OralEvaluationResultDialogFragment.dismiss()
        }
        // Only dismisses; onDismiss then runs the quit listener and stops playback if needed.
        findCachedView(R.id.oral_evaluation_result_top_container)!!.ensureClickWithoutFastClick {
            this@OralEvaluationResultDialogFragment.dismiss()
        }

        // 分数
        val score = userEvaluationResult.pronunciation?.totalScore ?: 60
        (findCachedView(R.id.score_result_tv) as TextView).text =
            score.toString()
        // A threshold of 60 splits the styling in two: 59 gets the eval_score_100 colour and
        // need-trying images, while 60 and above get the better set; a missing total counts as 60,
        // so it gets the better set.
        if (score < 60) {
            (findCachedView(R.id.score_result_tv) as TextView).setTextColor(
                resources.getColor(
                    R.color.eval_score_100,
                    null
                )
            )
            (findCachedView(R.id.score_result_tag) as ImageView).setImageResource(R.drawable.evalution_score_logo_need_trying)
            (findCachedView(R.id.score_result_decoration_tv) as ImageView).setImageResource(R.drawable.evalution_score_logo_need_trying_decoration)
        } else {
            (findCachedView(R.id.score_result_tv) as TextView).setTextColor(
                resources.getColor(
                    R.color.eval_score_100_left_bottom,
                    null
                )
            )
            (findCachedView(R.id.score_result_tag) as ImageView).setImageResource(R.drawable.evalution_score_logo_better)
            (findCachedView(R.id.score_result_decoration_tv) as ImageView).setImageResource(R.drawable.evalution_score_logo_better_decoration)
        }
        // Three bands: 85 and up, 60 to 84, below 60; for example 84 gives the middle text, and
        // the emoji below uses the same bands.
        val scoreTag = when {
            score >= 85 -> "发音准确，流畅清晰。"
            score >= 60 -> "发音基本正确，偶有瑕疵。"
            else -> "发音错误较多，仍需努力。"
        }
        val scoreEmojiImgId = when {
            score >= 85 -> R.drawable.emoji_evaluation_pronunciation_high
            score >= 60 -> R.drawable.emoji_evaluation_pronunciation_middle
            else -> R.drawable.emoji_evaluation_pronunciation_low
        }

        (findCachedView(R.id.score_result_emojiImg) as ImageView).setImageResource(scoreEmojiImgId)
        (findCachedView(R.id.score_result_tag_tv) as CardRichTextWidget).setRichText(scoreTag)

        // 分数给予解释
        (findCachedView(R.id.score_progress_accuracy) as CardItemEvaluationScoreProgressView).apply {
            // Each bar is made visible and given its label and value; a null sub-score shows as
            // 60, matching the total's default.
            visible()
            setProgressName("准确度")
            setProgressValue(
                userEvaluationResult.pronunciation?.accuracyScore ?: 60
            )
        }
        (findCachedView(R.id.score_progress_fluency) as CardItemEvaluationScoreProgressView).apply {
            visible()
            setProgressName("流利度")
            setProgressValue(
                userEvaluationResult.pronunciation?.fluencyScore ?: 60
            )
        }
        (findCachedView(R.id.score_progress_integrity) as CardItemEvaluationScoreProgressView).apply {
            visible()
            setProgressName("完整度")
            setProgressValue(
                userEvaluationResult.pronunciation?.completeScore ?: 60
            )
        }

        // originalCont为英文文本脚本
        val pronunciationResult = userEvaluationResult.pronunciation
        // A judge result carrying originalCont overrides the bound scriptText, so standard
        // playback and the expression text follow the judged script.
        if (RichTextChecker.hasText(pronunciationResult?.originalCont)) {
            scriptText = pronunciationResult?.originalCont ?: ""
        }

        // With standard sound on, the grammar container is hidden here and no later step shows it
        // again, so grammar views filled further down stay hidden in this mode.
        if (showStandardSound) {
            findCachedView(R.id.oral_evaluation_grammar_result_container)!!.gone()
            findCachedView(R.id.oral_evaluation_result_standard_sound_container)!!.visible()
            val ttsAudioPlayerView = findCachedView(R.id.tts_audio_play_view) as CardItemOptionAudioPlayView
            // The TTS id is the message UUID, or the tapped view's id as text when no message is
            // bound; an empty scriptText falls back to the content's text.
            findCachedView(R.id.oral_evaluation_result_standard_sound_container)!!.ensureClickWithoutFastClick {
                ttsAudioPlayerView.playTts(
                    oralBaseCardMsg?.msgUUID()
                        ?: it.id.toString(),
                    if (scriptText.isEmpty()) (textAndVoiceContent?.text ?: "") else scriptText,
                    1f,
                    object : LifecycleCallback {
                        // The flag is set in onReset, where the click is also tracked, and cleared
                        // in onHide; onShow does nothing.
                        override fun onShow() {

                        }

                        override fun onHide() {
                            isAudioPlaying = false
                        }

                        override fun onReset() {
                            oralViewModelProvider?.invoke()?.tracker?.trackScorePageClick("standard_pronunciation")
                            isAudioPlaying = true
                        }


                    })
            }
        } else {
            // Without standard sound the grammar section is shown and the standard-sound row
            // hidden; the grammar branches below hide it again when no grammar data exists.
            findCachedView(R.id.oral_evaluation_grammar_result_container)!!.visible()
            findCachedView(R.id.oral_evaluation_result_standard_sound_container)!!.gone()
        }
        TutorLogger.debug(
            "AiOralEvaluationView",
            "OralEvaluationResultDialogFragment originalCont=${pronunciationResult?.originalCont}"
        )
        // In standard mode words are coloured from errorInfo; otherwise the content text is shown
        // unchanged and scriptText is not used.
        if (showStandardSound) {
            // No error list means nothing to colour, so the script is shown as plain text.
            if (pronunciationResult?.errorInfo.isNullOrEmpty()) {
                (findCachedView(R.id.tv_expression) as TextView).text =
                    if (scriptText.isEmpty()) (textAndVoiceContent?.text ?: "") else scriptText
            } else {
                val content = SpannableStringBuilder("")
                val errorInfo = pronunciationResult?.errorInfo ?: listOf()
                val originText = if (scriptText.isEmpty()) (textAndVoiceContent?.text ?: "") else scriptText
                val texts = originText.split(" ")
                // Used only to leave the separator off the last word.
                val size = errorInfo.size
                // The output follows errorInfo's length: entries past the script's word count add
                // an empty word but still get their separator.
                errorInfo.forEachIndexed { index, userEvaluationWordInfo ->
                    if (userEvaluationWordInfo.isError) {
                        val s = SpannableString(
                            // 拿到错误word
                            getWordAt(userEvaluationWordInfo.word, texts, index)
                        )
                        // Same colour the low-score styling uses.
                        val red = requireContext().getColor(R.color.eval_score_100)
                        // The span covers the whole word, from 0 to its length;
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading onto text appended
                        // after it.
                        val foregroundSpan = object : ForegroundColorSpan(red) {}
                        // 添加带色文本
                        s.setSpan(
                            foregroundSpan,
                            0, getWordAt(userEvaluationWordInfo.word, texts, index).length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        content.append(s)
                        // 添加后缀分割
                        content.append("${getWordSeparator(index, size)}")
                    } else {
                        // 添加正符单词和后缀分割
                        content.append("${getWordAt(userEvaluationWordInfo.word, texts, index)}${getWordSeparator(index, size)}")
                    }
                }
                (findCachedView(R.id.tv_expression) as TextView).text = content
            }
        } else {
            (findCachedView(R.id.tv_expression) as TextView).text = (textAndVoiceContent?.text ?: "")
        }

        // The reference section starts hidden; only branches that receive reference content show
        // it.
        findCachedView(R.id.oral_evaluation_stream_reference_answer_container)!!.gone()
        TutorLogger.debug(
            "AiOralEvaluationView",
            "OralEvaluationResultDialogFragment initView isHistoryIm=$isHistoryIm"
        )
        // History messages read grammar from the stored judge result; live messages read the entry
        // held in OralEvaluationManager under messageUuid.
        if (isHistoryIm) {
            val grammarResult = userEvaluationResult.grammar
            if (null == grammarResult) {
                // 历史消息无法发起Sse请求，也拿不到语法建议
                TutorLogger.error(
                    "AiOralEvaluationView",
                    "OralEvaluationResultDialogFragment initView grammarResult is null"
                )
                findCachedView(R.id.oral_evaluation_grammar_result_container)!!.gone()
            } else {
                // Levels 1 and 2 get the better colour and images, any other level the need-trying
                // set; the label text comes from ScoringHelper.
                val score = grammarResult.resultInt
                (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).text =
                    ScoringHelper.getScoreLabel(score)

                if (score == 1 || score == 2) {
                    (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).setTextColor(
                        resources.getColor(R.color.eval_score_100_left_bottom, null)
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_top) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_better
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_bottom) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_better_decoration
                    )
                } else {
                    (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).setTextColor(
                        resources.getColor(R.color.eval_score_100, null)
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_top) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_need_trying
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_bottom) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_need_trying_decoration
                    )
                }

                // 渲染评价
                (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).setRichText(
                    grammarResult.evaluateGrammar ?: ""
                )
                TutorLogger.info(
                    "AiOralEvaluationView",
                    "OralEvaluationResultDialogFragment initView grammarResult.evaluateGrammar=${grammarResult.evaluateGrammar}"
                )

                // 渲染参考资料
                if (!grammarResult.referenceResources.isNullOrEmpty()) {
                    TutorLogger.info(
                        "AiOralEvaluationView",
                        "OralEvaluationResultDialogFragment initView grammarResult.referenceResources=${grammarResult.referenceResources}"
                    )
                    // Reference content is shown and bound for playback only when the stored
                    // result has non-empty referenceResources.
                    findCachedView(R.id.oral_evaluation_stream_reference_answer_container)!!.visible()
                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).setRichText(
                        grammarResult.referenceResources ?: ""
                    )
                    // 并自动播放参考资料
                    playReferenceAudio(grammarResult.referenceResources ?: "")
                }

            }
        } else {
            // Read once when the view is built; later changes reach this view only through the
            // entry's callback observed below.
            val grammarSseResult = OralEvaluationManager.grammarResultMap[messageUuid]
            TutorLogger.error(
                "AiOralEvaluationView",
                "OralEvaluationResultDialogFragment grammarSseResult=${grammarSseResult.toJson()}"
            )
            // A null entry hides the grammar section, and this view sets up nothing to wait for
            // one to arrive later.
            if (null == grammarSseResult) {
                TutorLogger.error(
                    "AiOralEvaluationView",
                    "OralEvaluationResultDialogFragment initView grammarSseResult is null"
                )
                findCachedView(R.id.oral_evaluation_grammar_result_container)!!.gone()
            } else {
                // A missing level counts as 2, which falls in the better styling band.
                val score = grammarSseResult.level ?: 2
                (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).text =
                    ScoringHelper.getScoreLabel(score)

                if (score == 1 || score == 2) {
                    (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).setTextColor(
                        resources.getColor(R.color.eval_score_100_left_bottom, null)
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_top) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_better
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_bottom) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_better_decoration
                    )
                } else {
                    (findCachedView(R.id.evaluation_grammar_score_tip_tv) as TextView).setTextColor(
                        resources.getColor(R.color.eval_score_100, null)
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_top) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_need_trying
                    )
                    (findCachedView(R.id.evaluation_grammar_score_img_bottom) as ImageView).setImageResource(
                        R.drawable.evalution_score_logo_need_trying_decoration
                    )
                }

                // 渲染评价
                if (grammarSseResult.finishState) {
                    // 直接渲染评价文本（面向学生）
                    (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).setRichText(
                        grammarSseResult.judgmentTotal ?: ""
                    )
                    // 流式结束后，渲染“生成例句”、“朗读模型回答”
                    TutorLogger.debug(
                        "AiOralEvaluationView",
                        "OralEvaluationResultDialogFragment initView grammarSseResult finish,grammarSseResult.judgmentTotal=${grammarSseResult.judgmentTotal}"
                    )

                    // For a finished result only stage 2 shows the reference section and binds its
                    // playback; any other stage leaves it hidden.
                    if (grammarSseResult.stage == 2) {
                        findCachedView(R.id.oral_evaluation_stream_reference_answer_container)!!.visible()
                        (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).setRichText(
                            grammarSseResult.exampleTotal ?: ""
                        )
                        // 并自动播放参考资料
                        playReferenceAudio(grammarSseResult.exampleTotal ?: "")
                        TutorLogger.debug(
                            "AiOralEvaluationView",
                            "OralEvaluationResultDialogFragment initView grammarSseResult finish,grammarSseResult.exampleTotal=${grammarSseResult.exampleTotal}"
                        )
                    }
                } else {// 开始流式渲染
                    // Unfinished: the judgment text gathered so far starts the grammar stream
                    // under a per-message stream id, and the stage decides what follows.
                    TutorLogger.info(
                        "AiOralEvaluationView",
                        "OralEvaluationResultDialogFragment initView grammarSseResult grammarSseResult.stage=${grammarSseResult.stage}"
                    )
                    (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).appendStreamText(
                        StreamStartType.START,
                        grammarSseResult.judgmentTotal ?: "",
                        "${messageUuid}_grammar_suggestion"
                    )
                    // 如果index=1则流式渲染语法评价、流式渲染参考答案；index=2则直接渲染语法评价，流式渲染参考答案
                    // 渲染参考资料
                    if (grammarSseResult.stage != 1) {
                        (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).setRichText(
                            grammarSseResult.judgmentTotal ?: ""
                        )
                        // Any stage other than 1 treats the judgment as complete: the grammar view
                        // gets its full text and the reference stream starts from the exampleTotal
                        // gathered so far.
                        findCachedView(R.id.oral_evaluation_stream_reference_answer_container)!!.visible()
                        (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).appendStreamText(
                            StreamStartType.START,
                            grammarSseResult.exampleTotal ?: "",
                            "${messageUuid}_reference_answer"
                        )

                        // Removing this view owner's observers first keeps an earlier observer
                        // from the same owner from appending each segment twice; observing with
                        // viewLifecycleOwner ties the observer to the view's lifetime.
                        grammarSseResult.callback.removeObservers(viewLifecycleOwner)
                        grammarSseResult.callback.observe(viewLifecycleOwner) { streamData ->
                            TutorLogger.debug(
                                "AiOralEvaluationView",
                                "grammarSseResult 参考答案 streamData=${streamData.toJson()}"
                            )
                            // On finish, playback is bound to exampleTotal, the reference stream
                            // stops, and the full exampleTotal replaces the streamed text when it
                            // has text.
                            if (streamData.isFinish) {
                                // 流式结束，自动播放参考答案并渲染完整内容
                                playReferenceAudio(grammarSseResult.exampleTotal ?: "")

                                (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).stopStream()
                                val content = grammarSseResult.exampleTotal
                                if (content != null && RichTextChecker.hasText(content)) {
                                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).setRichText(
                                        content
                                    )
                                }
                            } else {
                                // Only stage 2 segments feed the reference answer here; other
                                // segments are ignored since the judgment is already shown in
                                // full.
                                if (streamData.stage == 2) {
                                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).appendText(
                                        streamData.segment,
                                        true
                                    )
                                }
                            }
                        }
                    } else {
                        // Stage 1 path: both views may still be streaming, so each stop below is
                        // guarded and happens at most once.
                        grammarSseResult.callback.removeObservers(viewLifecycleOwner)
                        grammarSseResult.callback.observe(viewLifecycleOwner) { streamData ->
                            if (streamData.isFinish) {
                                // 流式结束，自动播放参考答案并渲染完整内容
                                playReferenceAudio(grammarSseResult.exampleTotal ?: "")

                                (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).let {
                                    // The isStopped guard makes the swap to the full judgment text
                                    // happen once, whichever of the stage-2 switch or finish comes
                                    // first.
                                    if (!it.isStopped()) {
                                        it.stopStream()
                                        val content = grammarSseResult.judgmentTotal
                                        if (content != null && RichTextChecker.hasText(content)) {
                                            it.setRichText(
                                                content
                                            )
                                        }
                                    }
                                }

                                (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).stopStream()
                                val content = grammarSseResult.exampleTotal
                                if (content != null && RichTextChecker.hasText(content)) {
                                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).setRichText(
                                        content
                                    )
                                }
                            } else {
                                // Stage 1 segments extend the judgment stream.
                                if (streamData.stage == 1) {
                                    (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).appendText(
                                        streamData.segment,
                                        true
                                    )
                                }
                                // The first stage-2 segment closes the grammar stream and opens
                                // the reference one; later ones only append because both guards
                                // are then false; for segments at stages 1, 1, 2, 2 that is two
                                // grammar appends, one swap and stream start, then two reference
                                // appends.
                                if (streamData.stage == 2) {
                                    // 第一阶段流式停止后，渲染语法评价bottom
                                    (findCachedView(R.id.evaluation_grammar_rv) as MarkdownStreamLayout).let {
                                        if (!it.isStopped()) {
                                            it.stopStream()
                                            val content = grammarSseResult.judgmentTotal
                                            if (content != null && RichTextChecker.hasText(content)) {
                                                it.setRichText(
                                                    content
                                                )
                                            }
                                        }
                                    }
                                    // 第二阶段开始后，渲染参考答案
                                    findCachedView(R.id.oral_evaluation_stream_reference_answer_container)!!.visible()
                                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).let {
                                        // Keeps the reference stream from restarting on every
                                        // stage-2 segment.
                                        if (!it.isTextAppended) {
                                            it.appendStreamText(
                                                StreamStartType.START,
                                                grammarSseResult.exampleTotal ?: "",
                                                "${messageUuid}_reference_answer"
                                            )
                                        }
                                    }
                                    (findCachedView(R.id.reference_sound_rv) as MarkdownStreamLayout).appendText(
                                        streamData.segment,
                                        true
                                    )
                                }
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * Returns the script word at the same index as the errorInfo entry, or an empty string past
     * the end; with texts ["I", "like"], index 2 gives "".
     */
    private fun getWordAt(word: String, texts: List<String>, index: Int) =
        if (texts.size >= index + 1) texts[index] else ""

    /**
     * Shows the reference player and binds its TTS to audioText under a per-message id, which
     * starts with "null" when no message is bound; the callback sets and clears isAudioPlaying and
     * tracks refer_answer. Called again when fuller text arrives, so the same view is rebound with
     * the newer text.
     */
    fun playReferenceAudio(audioText: String) {
        val playerView = findCachedView(R.id.oral_evaluation_result_reference_answer_play_view) as CardItemOptionAudioPlayView
        playerView.visible()
        playerView.bindTtsClick(
            "${oralBaseCardMsg?.msgUUID()}_reference_answer_play_view",
            audioText,
            callback = object: LifecycleCallback{
                override fun onShow() {

                }

                override fun onHide() {
                    isAudioPlaying = false
                }

                override fun onReset() {
                    oralViewModelProvider?.invoke()?.tracker?.trackScorePageClick("refer_answer")
                    isAudioPlaying = true
                }
            })
    }

    /**
     * Fallback when the judge JSON yields nothing; isRandomScore receives isHistoryIm, and only
     * then are scores generated, low ones with standard sound and high ones otherwise. The total
     * is the rounded mean: 70, 80 and 91 give 241 / 3.0 = 80.33, rounded to 80. The error list is
     * empty, so no word gets coloured.
     */
    private fun buildEvaluationResult(showStandardSound: Boolean, isRandomScore: Boolean): UserEvaluationResult {
        if (isRandomScore) {
            val accuracyScore = if (showStandardSound) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
            val fluencyScore = if (showStandardSound) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
            val completeScore = if (showStandardSound) RandomRanges.randomLowScore() else RandomRanges.randomHighScore()
            val totalScore = ((accuracyScore + fluencyScore + completeScore) / 3.0).roundToInt()
            val emptyErrorInfo = listOf<UserEvaluationWordInfo>()

            val scriptText = textAndVoiceContent?.text ?: ""

            return UserEvaluationResult(
                UserEvaluationPronunciationResult(
                    totalScore, accuracyScore, fluencyScore, completeScore, scriptText, emptyErrorInfo,
                    showStandardSound
                )
            )
        } else return UserEvaluationResult()
    }

    /**
     * A space follows every word but the last; for size 3, indices 0 and 1 get " " and index 2
     * gets "".
     */
    private fun getWordSeparator(index: Int, size: Int): String {
        return "${if (index == size - 1) "" else " "}"
    }

    /**
     * Runs on every dismissal path, including the top area, continue chat and the sheet settling;
     * the quit listener runs first, then all voice playback stops, but only if this dialog marked
     * audio as playing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onQuitClickListener?.invoke()
        if(isAudioPlaying){
            IMVoicePlayUtils.stopAll()
        }
    }

    // 查找并缓存view
    fun findCachedView(id: Int): View? {
        // Only non-null lookups are cached, so an id looked up before the view exists, or absent
        // from the layout, is searched again next time; callers here expect each id to be present
        // in the layout.
        return viewCache[id] ?: run {
            val view = view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        }
    }

    // 清除所有缓存的view引用
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed hierarchy; without this, findCachedView would hand out
        // old views after the view is recreated.
        clearViewCache()
    }


    companion object{
        private const val TAG = "ORAL_EVALUATION_TAG"
        /**
         * Creates a fresh fragment, binds it before show so initView sees the data, and adds it
         * under the tag OralEvaluationResultDialogFragment; runSafely logs any failure, such as
         * showing after state is saved, instead of letting it crash.
         */
        fun show(
            fm: FragmentManager,
            textAndVoiceContent: SpokenEnglishTextAndVoiceContent,
            oralBaseCardMsg: BaseCardMsg,
            showStandardSound: Boolean,
            isHistoryIm: Boolean,
            onQuitClickListener: () -> Unit?,
            onGoOnClickListener: () -> Unit?,
            getOralViewModel: (() -> OralEvaluationViewModel),
            scriptText: String,
        ){
            runSafely({
                val fragment = OralEvaluationResultDialogFragment()
                fragment.bind(
                    textAndVoiceContent, oralBaseCardMsg, showStandardSound, isHistoryIm,
                    onQuitClickListener, onGoOnClickListener, getOralViewModel,scriptText)
                fragment.show(fm, "OralEvaluationResultDialogFragment")
            }, onError = {
                TutorLogger.debug(
                    TAG,
                    "OralEvaluationResultFragment error:${it.message}"
                )
            })
        }
    }
}
