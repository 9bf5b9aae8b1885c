/*
 * Provides the voice-only chat input bar for spoken-English practice, with an action bar of
 * finish, confirm-finish, adjust and tip buttons above the input. The init block inflates and
 * styles these buttons, keeps the bar hidden with input locked, and sets English recognition,
 * voice-only mode and the press and timeout hints. showActionBarContainer later unlocks the bar,
 * and showPracticeEndingState locks it again behind a mask. bind supplies oralViewModel, which the
 * tip windows, tracking and message interception all depend on. Outgoing recognition results are
 * stamped with practice parameters from the view model's last card, and long-press recordings are
 * redirected to one .pcm path shared by both listeners.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.oralEvaluation.util.ScoringHelper
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.card.context.CardExtKeys
import com.bytedance.edu.tutor.im.common.card.widgets.IconButtonWidget
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputASRLanguage
import com.bytedance.edu.tutor.voice.input.InputFeatureMode
import com.bytedance.edu.tutor.voice.input.LongPressVoiceIntentListener
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow

/**
 * 口语评测 inputView
 *
 * 包含消息列表输入框
 *
 */
open class OralEvaluationMessagePanelContainerChat @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CommonChatInputContainer(context, attrs, defStyleAttr) {

    /**
     * Called with true when confirmed from the finish button's tip and false from the ending-state
     * confirm button; showActionBarContainer reads it to rebind the finish button.
     */
    var okClickCallback: ((tipClick: Boolean) -> Unit)? = null
    private var retryHintCallback: (() -> Unit)? = null
    var longPressListener: LongPressVoiceIntentListener? = null
    /**
     * Shared by the one-time guide tip and the end confirmation tip, so showing or toggling one
     * affects the other.
     */
    private var tipWindow: TutorTipWindow? = null
    private var confirmWindow: TutorTipWindow? = null
    /**
     * Called right after the confirmation tip is opened, with the same true or false as
     * okClickCallback.
     */
    private var clickViewCallback: ((tipClick: Boolean) -> Unit)? = null

    /**
     * Set by bind; while null, showTip and showEndConfirmTip do nothing, and recognition results
     * get no practice parameters.
     */
    var oralViewModel: OralEvaluationViewModel? = null

    private var finishButton: IconButtonWidget? = null
    private var finishConfirmButton: IconButtonWidget? = null
    private var adjustButton: IconButtonWidget? = null
    private var tipButton: IconButtonWidget? = null

    override fun asrDefaultLanguage(): InputASRLanguage {
        return InputASRLanguage.EN
    }

    /**
     * Replaces only the voice timeout, in milliseconds; init sets 57000 and 10000 until this is
     * called.
     */
    fun setVoiceTimeout(timeout: Long, timeoutCheck: Long) {
        changeInputConfig {
            ui {
                voice {
                    timeout(
                            durationMS = timeout,
                            reminderMS = timeoutCheck
                    )
                }
            }
        }
    }

    /**
     * 切换到释放发送交互
     */
    fun applyVoiceReleaseConfig() {
        // applyPrivacyHintConfig, showRecording and init write the same press hint, so whichever
        // runs last decides the text.
        changeInputConfig {
            ui {
                voice {
                    press(
                        text = "松手发送 上移取消",
                        textColor = context.resources.getColor(2131099733, null)
                    )
                }
            }
        }
    }

    /**
     * 应用隐私提示配置
     */
    fun applyPrivacyHintConfig() {
        changeInputConfig {
            ui {
                voice {
                    press(
                        text = "请不要输入隐私信息",
                        textColor = context.resources.getColor(2131099733, null)
                    )
                }
            }
        }
    }

    /**
     * Same as assigning longPressListener; processEvent forwards each prepared task's ID and .pcm
     * path to it.
     */
    fun setPressTaskIdListener(listener: LongPressVoiceIntentListener) {
        longPressListener = listener
    }

    init {
        MethodCollector.i(7065)
        val actionBarContainer = actionBarContainer
        actionBarContainer?.let {
            // inflate with a root attaches the layout to actionBarContainer and returns that root,
            // so the findViewById calls below search the container.
            val contentView = LayoutInflater.from(context).inflate(
                2131624464,
                actionBarContainer
            )

            contentView.findViewById<IconButtonWidget>(R.id.action_bar_complete_Bt)
                .also { finishButton = it }
            contentView.findViewById<IconButtonWidget>(R.id.action_bar_complete_ConfirmBtn)
                .also { finishConfirmButton = it }
            contentView.findViewById<IconButtonWidget>(R.id.action_bar_adjust_button)
                .also { adjustButton = it }
            contentView.findViewById<IconButtonWidget>(R.id.action_bar_tip_button)
                .also { tipButton = it }

            // The bar stays hidden and input locked until showActionBarContainer; the !! calls
            // require the layout to contain these three ids.
            hideActionBarContainer()
            alphaViews.add(finishButton!!)
            alphaViews.add(adjustButton!!)
            alphaViews.add(tipButton!!)

            //一开始不让点击
            enableInput(false)

        }
        // The finish and confirm-finish buttons get the same text, colours, padding and hidden
        // icon.
        finishButton?.let {
            it.setButtonText(context.getString(2131886520))
            it.setButtonTextColor(2131099733)
            it.setBackgroundRes(2131231641)
            it.setIconRes(2131231632)
            it.setHorizontalPadding(
                resources.getDimensionPixelSize(2131165396),
                resources.getDimensionPixelSize(2131165419)
            )
            it.hideIcon()
        }

        finishConfirmButton?.let {
            it.setButtonText(context.getString(2131886520))
            it.setButtonTextColor(2131099733)
            it.setBackgroundRes(2131231641)
            it.setIconRes(2131231632)
            it.setHorizontalPadding(
                resources.getDimensionPixelSize(2131165396),
                resources.getDimensionPixelSize(2131165419)
            )
            it.hideIcon()
        }

        // The adjust button is the only one whose icon is shown.
        adjustButton?.let {
            it.setButtonText(context.getString(2131886519))
            it.setButtonTextColor(2131099733)
            it.setBackgroundRes(2131231641)
            it.setHorizontalPadding(
                resources.getDimensionPixelSize(2131165396),
                resources.getDimensionPixelSize(2131165419)
            )
            it.showIcon()
        }

        // The tip button starts in the normal style; highlightTipButton and resetTipButtonStyle
        // switch it later.
        tipButton?.let {
            it.setButtonText(context.getString(2131886521))
            setNormalStyle(it)
            it.setHorizontalPadding(
                resources.getDimensionPixelSize(2131165475),
                resources.getDimensionPixelSize(2131165497)
            )
            it.hideIcon()
        }

        // Default timeout is 57 * 1000 = 57000 ms with a 10 * 1000 = 10000 ms reminder; input mode
        // is voice only.
        changeInputConfig {
            ui {
                login {
                    text(resources.getString(2131886525))
                    textColor = context.getColor(2131099665)
                    background = 2131232124
                }
                voice {
                    press(
                        text = "请不要输入隐私信息",
                        textColor = context.resources.getColor(2131099733, null)
                    )

                    timeout(
                            textColor = context.resources.getColor(2131099733, null),
                            durationMS = 57 * 1000L,
                            reminderMS = 10 * 1000L

                    )
                }

            }
            feature {
                inputMode(InputFeatureMode.ONLY_VOICE)
            }
        }
        changeBgTop2InputView()
        MethodCollector.o(7065)
    }


    /**
     * Ending state: input off, finish button swapped for the confirm-finish button, other buttons
     * unclickable, and the input covered by bgMaskInputView.
     */
    fun showPracticeEndingState() {
        //单位结束状态
        enableInput(false)
        ViewUtils.hide(maskView)
        bgMaskInputView.also {
            ViewUtils.show(it)
            it.setOnClickListener {
                //拦截点击,避免点击穿透
            }
        }
        finishButton?.apply {
            ViewUtils.hide(this)
        }
        adjustButton?.apply {
            isClickable = false
        }
        tipButton?.apply {
            isClickable = false
        }
        inputView.apply {
            isClickable = false
        }
        finishConfirmButton?.apply {
            ViewUtils.show(this)
            setOnClickListener {
                // Passes false so okClickCallback can tell this path from the finish button, which
                // passes true.
                showEndConfirmTip({ tipClick ->
                    oralViewModel?.tracker?.trackItemButtonClick("confirm_end_practice_highlight",
                        "confirm_end_practice", "好的")
                    okClickCallback?.invoke(tipClick)
                }, false)
                clickViewCallback?.invoke(false)
                oralViewModel?.tracker?.trackPracticeItemShowAlt("confirm_end_practice_highlight",
                    "好的")
                oralViewModel?.tracker?.trackItemButtonClick("end_practice_highlight", "end_practice",
                    "结束练习")
            }
        }
        // Logs the confirm-finish button as shown on each call of this method.
        oralViewModel?.tracker?.trackPracticeItemShowAlt("end_practice_highlight", "结束练习")
    }

    /**
     * Undoes showPracticeEndingState: hides the mask and confirm button, restores the finish
     * button and clickability, and enables input.
     */
    fun showActionBarContainer(isPronunciationPractice: Boolean, isSceneDialogue: Boolean) {
        ViewUtils.show(actionBarContainer)
        finishConfirmButton?.apply {
            ViewUtils.hide(this)
        }
        ViewUtils.hide(bgMaskInputView)
        finishButton?.apply {
            ViewUtils.show(this)
        }
        adjustButton?.apply {
            isClickable = true
        }
        tipButton?.apply {
            isClickable = true
        }
        inputView.apply {
            isClickable = true
        }
        enableInput(true)
        // Rebinds the finish button only when setConfirmCallbacks has stored both callbacks.
        val tipClickTemp = okClickCallback
        val clickViewTemp = clickViewCallback
        if (tipClickTemp != null && clickViewTemp != null) {
            bindFinishButtonClick(tipClickTemp, clickViewTemp)
        }

        TutorLogger.info("ORAL_EVALUATION_TAG", "showActionBarContainer isPronunciationPractice=$isPronunciationPractice isSceneDialogue=$isSceneDialogue")
        // Pronunciation practice hides the tip button; other modes show it and log its exposure.
        if(isPronunciationPractice){
            tipButton?.apply {
                ViewUtils.hide(this)
            }
        } else {
            tipButton?.apply {
                ViewUtils.show(this)
            }
            oralViewModel?.tracker?.trackItemShow("practice_tips", "提示")
        }

        // 引导提示只展示一次，已展示过时直接结束
        if (isPronunciationPractice) {
            // Each guide is shown at most once per stored ChatSp flag, set before showing;
            // returning here also skips the scene-dialogue guide and the two exposure logs at the
            // end.
            if (ChatSp.isPronunciationTipOralEvaluation()) {
                return
            }
            ChatSp.setPronunciationTipOralEvaluation(true)
            showTip("按住这里朗读，松手发送哦")
        }
        // If both flags are passed and neither guide was shown yet, the second showTip replaces
        // the first, because showTip dismisses tipWindow first.
        if (isSceneDialogue) {
            if (ChatSp.isGrammarTipOralEvaluation()) {
                return
            }
            ChatSp.setGrammarTipOralEvaluation(true)
            showTip("按住这里回答，松手发送哦")
        }
        oralViewModel?.tracker?.trackItemShow("end_practice", "结束练习")
        oralViewModel?.tracker?.trackItemShow("change_difficulty", "调整难度")
    }

    fun hideActionBarContainer() {
        actionBarContainer?.apply { ViewUtils.hide(this) }
    }

    /**
     * Normal and highlight styles each set text colour, background and icon together, so switching
     * between them leaves no mixed state.
     */
    private fun setNormalStyle(iconButtonWidget: IconButtonWidget) {
        iconButtonWidget.setButtonTextColor(2131100023)
        iconButtonWidget.setBackgroundRes(2131231639)
        iconButtonWidget.setIconRes(2131231635)
    }

    private fun setHighLightStyle(iconButtonWidget: IconButtonWidget) {
        iconButtonWidget.setButtonTextColor(2131100328)
        iconButtonWidget.setBackgroundRes(2131231640)
        iconButtonWidget.setIconRes(2131231633)
    }

    /**
     *
     * 重写消息预处理拦截：对发送消息注入口语评测参数
     *
     */
    override fun processInputEvent(inputEvent: ImMessage, inputWay: TutorInputContainer.InputWay): ImMessage {
        // Only recognition results are intercepted; every other message goes to the superclass
        // unchanged.
        if (inputEvent is InputResultMessage) {
            val evaluation = oralViewModel?.lastCardMsg
            // With no last card, extras stay as they were; otherwise extras are replaced by this
            // map, and card values that are missing are sent as empty strings.
            if (evaluation != null) {  // 说明当前是口语评测
                val paramsMap = mutableMapOf<String, String>()
                val bizParams = oralViewModel?.bizParams?.toJson() ?: ""
                paramsMap["a:biz_param"] = bizParams // 业务参数
                paramsMap["a:spoken_english_type"] = evaluation.cardExt?.let { CardExtKeys.getSpokenEnglishType(it) } ?: "" //口语评测类型
                paramsMap["a:spoken_english_topic_id"] = evaluation.cardExt?.let { CardExtKeys.getSpokenEnglishTopicId(it) } ?: "" //口语评测话题id
                paramsMap["a:spoken_english_step"] = "4"
                paramsMap["a:spoken_english_pronunciation_score"] = evaluation.cardExt?.let { CardExtKeys.getSpokenEnglishPronunciationScore(it) } ?: "" //发音得分(不一定有的字段)
                paramsMap["a:spoken_english_grammar_score"] = evaluation.cardExt?.let { CardExtKeys.getSpokenEnglishGrammarScore(it) } ?: ""//语法得分(不一定有的字段)

                val accountService = getService(AccountService::class)
                // Falls back to Grade.Unknown's value as text when the account service or its
                // grade is missing.
                val currentGrade = accountService?.getGrade() ?: Grade.Unknown.value.toString()
                paramsMap["a:grade"] = currentGrade
                paramsMap["a:spoken_english_cycle_id"] = evaluation.cardExt?.let { CardExtKeys.getSpokenEnglishCycleId(it) } ?: ""

                // The version code is added after all practice keys and before the map is assigned
                // to extras.
                paramsMap.addVersionCodeParam()
                inputEvent.extras = paramsMap
                TutorLogger.info("ORAL_EVALUATION_TAG", "interceptInput inputEvent.ext=${inputEvent.extras.toJson()}")
            }
            // The upload check runs whether or not parameters were injected, for a finished result
            // whose path passes RichTextChecker.isValidUrl.
            if (inputEvent.result.finished && RichTextChecker.isValidUrl(inputEvent.result.path)) { // 识别成功时上传录音
                oralViewModel?.uploadFileByAsr(inputEvent.result.path, inputEvent.taskID)
            }
        }
        return super.processInputEvent(inputEvent, inputWay)
    }

    /**
     *
     * 重写长按录音消息预处理拦截：统一录音文件的保存路径
     *
     */
    override fun processEvent(event: LongPressVoiceMessage): LongPressVoiceMessage {
        // Rebuilds the event with a listener that gives longPressListener and the original
        // listener the same path, ignoring the recorder's saveFilePath; for task ID abc the path
        // is ScoringHelper's storage path plus /abc.pcm. Text and long-press options are copied
        // over.
        val result = LongPressVoiceMessage(event.text, event.longPressOption, object : LongPressVoiceIntentListener {
            override fun onTaskPrepare(taskID: String, conId: String, saveFilePath: String) {
                val storagePath = "${ScoringHelper.getStoragePath()}/$taskID.pcm"//内外层监听使用同一路径
                longPressListener?.onTaskPrepare(taskID, conId, storagePath)
                event.listener?.onTaskPrepare(taskID, conId, storagePath)
            }
        })
        return super.processEvent(result)
    }

    /**
     * Stores both callbacks for rebinding in showActionBarContainer and binds the finish button at
     * once.
     */
    fun setConfirmCallbacks(
            okClick: (tipClick: Boolean) -> Unit,
            clickView: (tipClick: Boolean) -> Unit
    ) {
        this.okClickCallback = okClick
        this.clickViewCallback = clickView
        bindFinishButtonClick(okClick, clickView)
    }

    private fun bindFinishButtonClick(
            tipClick: (tipClick: Boolean) -> Unit,
            clickView: (tipClick: Boolean) -> Unit
    ) {
        // A tap opens the confirm tip with true, or closes it if a tip is already showing;
        // clickView and tracking run in both cases.
        finishButton?.apply {
            setButtonClick {
                showEndConfirmTip(tipClick, true)
                clickView.invoke(true)
                oralViewModel?.tracker?.trackSameTypeButtonClick("end_practice", "结束练习")
            }
        }
    }

    /** Shows the adjust and tip buttons as the session allows them. */
    fun updateButtons(adjustEnabled: Boolean, tipEnabled: Boolean) {
        adjustButton?.apply { if (adjustEnabled) ViewUtils.show(this) else ViewUtils.hide(this) }
        tipButton?.apply { if (tipEnabled) ViewUtils.show(this) else ViewUtils.hide(this) }
    }

    /** While the user holds to speak, the press hint tells what to do ([title] is what the user is doing). */
    fun showRecording(tip: String, title: String) {
        TutorLogger.info("ORAL_EVALUATION_TAG", "showRecording $title")
        // Only the press text changes, in the same colour as the other press hints; title is used
        // only in the log line.
        changeInputConfig {
            ui {
                voice {
                    press(
                        text = tip,
                        textColor = context.resources.getColor(2131099733, null)
                    )
                }
            }
        }
    }

    fun setAdjustButtonClick(click: () -> Unit) {
        adjustButton?.apply {
            setButtonClick(click)
        }
    }

    fun setTipButtonClick(click: () -> Unit) {
        tipButton?.apply {
            setButtonClick(click)
        }
    }

    fun highlightTipButton() {
        tipButton?.apply {
            setHighLightStyle(this)
        }
    }

    fun resetTipButtonStyle() {
        tipButton?.apply {
            setNormalStyle(this)
        }
    }

    fun setFinishButtonText(text: String) {
        finishButton?.apply {
            setButtonText(text)
        }
    }

    fun setAdjustButtonText(text: String) {
        adjustButton?.apply {
            setButtonText(text)
        }
    }

    fun setTipButtonText(text: String) {
        tipButton?.apply {
            setButtonText(text)
        }
    }

    fun setRetryGetHintCallBack(callback: (() -> Unit)?) {
        retryHintCallback = callback
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bind(lifecycleOwner, viewModel)
        // The safe cast leaves oralViewModel null for any other view model type.
        oralViewModel = viewModel as? OralEvaluationViewModel
    }

    /**
     * Closes any open tip first, then returns without a view model or input view; the guide is
     * anchored to inputView and does not close itself.
     */
    private fun showTip(text: String) {
        dismissTipWindow()
        if (oralViewModel == null) {
            return
        }
        if (inputView == null) {
            return
        }
        tipWindow = TutorTipWindow(inputView!!, tipStyle = TutorTipStyle.CLOSE_BUTTON).apply {
            this.setText(text)
            this.autoDismiss = false
            this.wrapContent()
            this.setTipColor(TutorTipColor.BLACK)
            this.setOnActionClick {
            }
            this.showAtLocation(
                    0,
                    resources.getDimension(2131165764).toInt(),
                    0, 0
            )
        }
    }

    fun showEndConfirmTip(onConfirm: ((tipClick: Boolean) -> Unit)?, tipClick: Boolean) {
        // Works as a toggle: if any tip in tipWindow is showing, including the one-time guide,
        // this call only dismisses it and shows no confirmation.
        if (tipWindow != null && tipWindow?.isShowing == true) {
            dismissTipWindow()
        } else if (oralViewModel != null && finishButton != null) {
            tipWindow = TutorTipWindow(
                finishButton!!,
                tipStyle = TutorTipStyle.CONFIRM_BUTTON
            ).apply {
                this.setText("要结束练习吗？")
                this.autoDismiss = false
                this.wrapContent()
                this.setTipColor(TutorTipColor.BLACK)
                // onConfirm receives the tipClick passed to this method, so the caller's flag
                // reaches okClickCallback unchanged.
                this.setActionButton("好的") {
                    onConfirm?.invoke(tipClick)
                }
                this.setButtonTextStyle(Typeface.BOLD)
                this.setIconMargins(
                    resources.getDimension(2131165760).toInt(),
                    resources.getDimension(2131165645).toInt(),
                )
                this.showAtLocation(
                    0,
                    resources.getDimension(2131165764).toInt(),
                    0, 0
                )
            }
        }
    }

    /**
     * Dismisses but keeps the reference, so tipWindow stays non-null and later checks depend on
     * isShowing.
     */
    fun dismissTipWindow() {
        if (tipWindow != null && tipWindow?.isShowing == true) {
            tipWindow?.dismiss()
        }
    }

    private fun dismissConfirmWindow() {
        if (confirmWindow != null && confirmWindow?.isShowing == true) {
            confirmWindow?.dismiss()
        }
    }
}
