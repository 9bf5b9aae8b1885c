/*
 * A voice-only input panel for oral English practice: it extends the common input container with
 * an action bar holding finish, second finish, difficulty and tip buttons, plus tooltip windows
 * anchored to the input or finish button. The constructor styles the buttons, sets English
 * voice-only input and leaves the action bar hidden and disabled. showActionBarContainer and
 * setLayerFinishButtonShow then switch between a normal state and a masked state where only the
 * second finish button is usable. Most tracking, tooltips and audio metadata go through viewModel,
 * which is set only by bindViewModel. Audio input events get card parameters attached, and press
 * events are rewrapped so that task listeners receive a .pcm path inside the oral audio directory.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.ext.hideView
import com.bytedance.edu.tutor.ext.showView
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.business.oralEvaluation.audio.OralAudioFileManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonInputContainer
import com.bytedance.edu.tutor.im.common.card.ext.getCycleId
import com.bytedance.edu.tutor.im.common.card.ext.getGrammarScore
import com.bytedance.edu.tutor.im.common.card.ext.getPronunciationScore
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishTopicId
import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.common.card.widgets.IconButtonWidget
import com.bytedance.edu.tutor.im.common.event.AudioInputEvent
import com.bytedance.edu.tutor.im.common.event.InputEvent
import com.bytedance.edu.tutor.im.common.event.VoicePressEvent
import com.bytedance.edu.tutor.im.common.util.ChatGuideStorage
import com.bytedance.edu.tutor.im.common.util.appendCommonParams
import com.bytedance.edu.tutor.im.input.InputTaskListener
import com.bytedance.edu.tutor.im.panel.InputASRLanguage
import com.bytedance.edu.tutor.im.panel.InputFeatureMode
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow

/**
 * setFinishButtonClick stores its callbacks in fields so that showActionBarContainer can rebind
 * the finish button later, and so the second finish button can reuse okClickCallback.
 */
class OralEvaluationMessagePanelContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommonInputContainer(context, attrs, defStyleAttr) {
    /**
     * Invoked with true from the finish button and with false from the second finish button, right
     * after the confirm tooltip is requested.
     */
    private var clickViewCallback: ((sceneDialogue: Boolean) -> Unit)? = null
    private var finishButton: IconButtonWidget? = null
    private var adjustButton: IconButtonWidget? = null
    private var tipButton: IconButtonWidget? = null
    private var tipWindow: TutorTipWindow? = null
    private var confirmTipWindow: TutorTipWindow? = null
    private var retryHintCallback: (() -> Unit)? = null
    /**
     * Stays null when the bound model is not an OralEvaluationViewModel; every use is null-safe,
     * so tracking, audio metadata and tooltips are then skipped.
     */
    var viewModel: OralEvaluationViewModel? = null
    private var pressTaskIdListener: InputTaskListener? = null
    private var secondFinishButton: IconButtonWidget? = null
    /**
     * The second finish button's listener reads this field when it is clicked, not when it is set,
     * so a later setFinishButtonClick still takes effect there.
     */
    var okClickCallback: ((sceneDialogue: Boolean) -> Unit)? = null

    init {
        // If there is no action bar container, all button fields stay null and every later ?.run
        // on them is skipped.
        getActionBarContainer()?.run {
            val contentView = LayoutInflater.from(context).inflate(2131624406, this)
            finishButton = contentView.findViewById(R.id.btn_finish)
            secondFinishButton = contentView.findViewById(R.id.second_btn_finish)
            adjustButton = contentView.findViewById(R.id.btn_adjust)
            tipButton = contentView.findViewById(R.id.btn_tip)
            // The bar starts hidden and disabled; showActionBarContainer shows it and enables it.
            hideActionBarContainer()
            // The !! means the inflated layout must contain these three ids, or construction
            // throws; secondFinishButton is not added to this list.
            getAlphaViews().add(finishButton!!)
            getAlphaViews().add(adjustButton!!)
            getAlphaViews().add(tipButton!!)
            setActionBarEnable(false)
        }
        //结束练习按钮
        finishButton?.run {
            setButtonText(context.getString(2131820963))
            setButtonTextColor(2131099808)
            setBackgroundRes(2131231546)
            setIconRes(2131231537)
            setSize(context.resources.getDimensionPixelSize(2131165396), context.resources.getDimensionPixelSize(2131165419))
            showIcon()
        }
        //结束练习按钮
        secondFinishButton?.run {
            setButtonText(context.getString(2131820963))
            setButtonTextColor(2131099808)
            setBackgroundRes(2131231546)
            setIconRes(2131231537)
            setSize(context.resources.getDimensionPixelSize(2131165396), context.resources.getDimensionPixelSize(2131165419))
            showIcon()
        }
        //调整难度按钮
        adjustButton?.run {
            setButtonText(context.getString(2131820962))
            setButtonTextColor(2131099808)
            setBackgroundRes(2131231546)
            setSize(context.resources.getDimensionPixelSize(2131165396), context.resources.getDimensionPixelSize(2131165419))
            hideIcon()
        }
        //提示按钮
        tipButton?.run {
            setButtonText(context.getString(2131820964))
            // The tip button starts in the normal style; setTipButtonHighLight and
            // setTipButtonNormal switch between the two style helpers.
            setNormalStyle(this)
            setSize(context.resources.getDimensionPixelSize(2131165475), context.resources.getDimensionPixelSize(2131165497))
            showIcon()
        }

        // Here the changes are followed by applyInputConfig; the later hint and duration methods
        // only call changeInputConfig.
        changeInputConfig {
            ui {
                login {
                    hint = resources.getString(2131820968)
                    hintColor = context.getColor(2131099736)
                    hintAnimationSrc = 2131231965
                }
                voice {
                    tip("请不要输入隐私信息", context.resources.getColor(2131099808, null))
                    // 57000L ms is 57 s of recording and 10000L ms is a 10 s countdown;
                    // updateVoiceDuration replaces both values.
                    recordDuration(
                        textColor = context.resources.getColor(2131099808, null),
                        duration = 57000L,
                        countdown = 10000L
                    )
                }
            }
            feature {
                // Voice is the only input mode, which fits the press-event and audio-event
                // interception below.
                mode = InputFeatureMode.ONLY_VOICE
            }
        }
        applyInputConfig()
    }

    /**
     * Takes the values in milliseconds, like the defaults set in init.
     */
    fun updateVoiceDuration(currentDuration: Long, countdown: Long) {
        this.changeInputConfig {
            ui {
                voice {
                    recordDuration(duration = currentDuration, countdown = countdown)
                }
            }
        }
    }

    /**
     * Speech recognition for this panel always runs in English.
     */
    override fun getInputLanguage(): InputASRLanguage {
        return InputASRLanguage.EN
    }

    /**
     * Swaps the voice tip to the release-to-send, slide-up-to-cancel text; showPrivacyHint
     * restores the text set in init.
     */
    fun showCancelHint() {
        this.changeInputConfig {
            ui {
                voice {
                    tip("松手发送 上移取消", context.resources.getColor(2131099808, null))
                }
            }
        }
    }

    fun showPrivacyHint() {
        this.changeInputConfig {
            ui {
                voice {
                    tip("请不要输入隐私信息", context.resources.getColor(2131099808, null))
                }
            }
        }
    }

    fun setPressTaskIdListener(listener: InputTaskListener) {
        pressTaskIdListener = listener
    }

    /**
     * Puts the panel in a masked state: the action bar is disabled, the input mask is shown, the
     * first finish button is hidden, and the adjust, tip and input views stop taking clicks, so
     * only the second finish button stays active.
     */
    fun setLayerFinishButtonShow() {
        setActionBarEnable(false)

        getIpContainerMaskView()?.run {
            hideView(this)
        }
        getInputMaskView()?.run {
            showView(this)
            // 遮罩层拦截点击
            this.setOnClickListener { }
        }

        finishButton?.run {
            hideView(this)
        }
        adjustButton?.run {
            isClickable = false
        }
        tipButton?.run {
            isClickable = false
        }

        getInputView()?.run {
            isClickable = false
        }
        secondFinishButton?.run {
            showView(this)
        }

        // A new listener replaces the old one on each call; it opens the confirm tooltip with
        // sceneDialogue false.
        secondFinishButton?.setOnClickListener {
            // If a tooltip is already showing, this click only dismisses it and no confirm opens,
            // but the callback and tracking below still run.
            showFinishConfirmTip({ sceneDialogue ->
                viewModel?.tracker?.reportHighlightClick(
                    "confirm_end_practice_highlight",
                    "confirm_end_practice",
                    "好的"
                )
                okClickCallback?.invoke(sceneDialogue)
            }, false)
            clickViewCallback?.invoke(false)
            viewModel?.tracker?.reportHighlightShow("confirm_end_practice_highlight", "好的")
            viewModel?.tracker?.reportHighlightClick("end_practice_highlight", "end_practice", "结束练习")
        }
        // Reported once per call, separately from the click tracking inside the listener.
        viewModel?.tracker?.reportHighlightShow("end_practice_highlight", "结束练习")
    }

    /**
     * Restores the normal state that setLayerFinishButtonShow masked, then shows the tip button
     * and at most one first-time guide tooltip.
     */
    fun showActionBarContainer(isPronunciationPractice: Boolean, isSceneDialogue: Boolean) {
        getActionBarContainer()?.run {
            showView(this)
        }

        secondFinishButton?.run {
            hideView(this)
        }

        getInputMaskView()?.run {
            hideView(this)
        }
        finishButton?.run {
            showView(this)
        }
        adjustButton?.run {
            isClickable = true
        }
        tipButton?.run {
            isClickable = true
        }
        getInputView()?.run {
            isClickable = true
        }
        setActionBarEnable(true)
        // Rebinds the finish button only after setFinishButtonClick has stored both callbacks.
        if (okClickCallback != null && clickViewCallback != null) {
            bindFinishButtonClick(okClickCallback!!, clickViewCallback!!)
        }
        TutorLogger.i("ORAL_EVALUATION_TAG", "showActionBarContainer isPronunciationPractice=$isPronunciationPractice isSceneDialogue=$isSceneDialogue")
        // The tip button is hidden for pronunciation practice, and its show event is reported only
        // when it becomes visible.
        if (isPronunciationPractice) {
            tipButton?.run {
                hideView(this)
            }
        } else {
            tipButton?.run {
                showView(this)
            }
            viewModel?.tracker?.reportShow("practice_tips", "提示")
        }
        // 引导已展示过时直接结束，不再上报后续按钮曝光
        if (isPronunciationPractice) {
            // Example: isPronunciationPractice=true with the guide already shown returns here, so
            // the scene-dialogue check and the two reportShow calls are skipped. The flag is set
            // before the tooltip is shown, so each guide is offered once per stored flag.
            if (ChatGuideStorage.isPronunciationGuideShown()) return
            ChatGuideStorage.setPronunciationGuideShown(true)
            showGuideTip("按住这里朗读，松手发送哦")
        }
        if (isSceneDialogue) {
            if (ChatGuideStorage.isSceneDialogueGuideShown()) return
            ChatGuideStorage.setSceneDialogueGuideShown(true)
            showGuideTip("按住这里回答，松手发送哦")
        }
        viewModel?.tracker?.reportShow("end_practice", "结束练习")
        viewModel?.tracker?.reportShow("change_difficulty", "调整难度")
    }

    /**
     * Only hides the container; it does not change the enabled state set by setActionBarEnable.
     */
    fun hideActionBarContainer() {
        getActionBarContainer()?.run {
            hideView(this)
        }
    }

    /**
     * Normal and highlight styles change text color, background and icon together, so switching
     * between them fully restyles the tip button.
     */
    private fun setNormalStyle(iconButtonWidget: IconButtonWidget) {
        iconButtonWidget.run {
            setButtonTextColor(2131099707)
            setBackgroundRes(2131231544)
            setIconRes(2131231540)
        }
    }

    private fun setHighLightStyle(iconButtonWidget: IconButtonWidget) {
        iconButtonWidget.run {
            setButtonTextColor(2131100414)
            setBackgroundRes(2131231545)
            setIconRes(2131231538)
        }
    }

    /**
     * For audio events with a current card, this builds a new ext map that replaces any existing
     * inputEvent.ext. Missing card fields become "", the step is always "4", and a null account
     * service gives Grade.Unknown's value as a string.
     */
    override fun interceptInput(inputEvent: InputEvent, inputWay: InputWay): InputEvent {
        if (inputEvent is AudioInputEvent) {
            viewModel?.currentCardMsg?.let {
                val ext = mutableMapOf<String, String>(
                    "a:biz_param" to (viewModel?.bizParams?.let { params -> toJson(params) } ?: ""),
                    "a:spoken_english_type" to (it.cardExt?.let { cardExt -> getSpokenEnglishType(cardExt)
                    } ?: ""),
                        "a:spoken_english_topic_id" to (it.cardExt?.let { cardExt -> getSpokenEnglishTopicId(cardExt)
                    } ?: ""),
                        "a:spoken_english_step" to "4",
                        "a:spoken_english_pronunciation_score" to (it.cardExt?.let { cardExt ->
                    getPronunciationScore(
                                    cardExt
                            )
                    } ?: ""),
                        "a:spoken_english_grammar_score" to (it.cardExt?.let { cardExt -> getGrammarScore(cardExt) }
                                ?: ""),
                        "a:grade" to ((com.bytedance.news.common.service.manager.a.a(AccountService::class) as AccountService?)?.getGrade() ?: Grade.Unknown.value.toString()),
                        "a:spoken_english_cycle_id" to (it.cardExt?.let { cardExt -> getCycleId(cardExt)
                    } ?: "")
                )
                // appendCommonParams adds to the same mutable map before it is assigned to the
                // event.
                appendCommonParams(ext)
                inputEvent.ext = ext
                TutorLogger.i("ORAL_EVALUATION_TAG", "interceptInput inputEvent.ext=${toJson(inputEvent.ext)}")
            }
            // The viewModel is notified only when audioInfo.success holds and the second check on
            // filePath passes; this happens even when no current card exists.
            val audioMessage = inputEvent as AudioInputEvent
            if (audioMessage.audioInfo.success && com.bytedance.ies.bullet.kit.resourceloader.c.d.b(audioMessage.audioInfo.filePath)) {
                viewModel?.onAudioFileReady(audioMessage.audioInfo.filePath, audioMessage.content)
            }
        }
        // The event, with any ext added above, is always passed on to the base container.
        return super.interceptInput(inputEvent, inputWay)
    }

    /**
     * Wraps the press event in a new one that keeps the action and data but uses a listener that
     * overrides the saved file path.
     */
    override fun interceptPressEvent(event: VoicePressEvent): VoicePressEvent {
        val listener = object : InputTaskListener {
            override fun onTaskId(taskID: String, conId: String, saveFilePath: String) {
                // Ignores saveFilePath; for taskID "abc" the path is the audio dir plus
                // "/abc.pcm", and both listeners below receive this same path.
                val pcmFilePath = OralAudioFileManager.getAudioDir() + "/" + taskID + ".pcm"
                pressTaskIdListener?.onTaskId(taskID, conId, pcmFilePath)
                event.taskListener?.onTaskId(taskID, conId, pcmFilePath)
            }
        }

        return super.interceptPressEvent(VoicePressEvent(event.action, event.data, listener))
    }


    /**
     * Stores both callbacks before binding, so showActionBarContainer and the second finish button
     * can use them later.
     */
    fun setFinishButtonClick(okClick: (sceneDialogue: Boolean) -> Unit, clickView: (sceneDialogue: Boolean) -> Unit) {
        okClickCallback = okClick
        clickViewCallback = clickView
        bindFinishButtonClick(okClick, clickView)
    }

    /**
     * 设置结束练习按钮的点击
     */
    private fun bindFinishButtonClick(okClick: (sceneDialogue: Boolean) -> Unit, clickView: (sceneDialogue: Boolean) -> Unit) {
        // Opens the confirm tooltip anchored to finishButton with sceneDialogue true, then calls
        // clickView and reports the click.
        finishButton?.setButtonClick {
            showFinishConfirmTip(okClick, true)
            clickView.invoke(true)
            viewModel?.tracker?.reportClick("end_practice", "结束练习")
        }
    }

    fun setAdjustButtonClick(click: () -> Unit) {
        adjustButton?.setButtonClick(click)
    }

    fun setTipButtonClick(click: () -> Unit) {
        tipButton?.setButtonClick(click)
    }


    /**
     * 开启hint的提示状态
     */
    fun setTipButtonHighLight() {
        // Highlight and normal only swap styles; the button's text and click handler stay the
        // same.
        tipButton?.run {
            setHighLightStyle(this)
        }
    }

    /**
     * 关闭hint的提示状态
     */
    fun setTipButtonNormal() {
        tipButton?.run {
            setNormalStyle(this)
        }
    }

    fun setFinishButtonText(text: String) {
        finishButton?.run {
            setButtonText(text)
        }
    }

    fun setAdjustButtonText(text: String) {
        adjustButton?.run {
            setButtonText(text)
        }
    }


    fun setTipButtonText(text: String) {
        tipButton?.run {
            setButtonText(text)
        }
    }

    /**
     * 设置获取提示的回调
     */
    fun setRetryGetHintCallBack(it: (() -> Unit)?) {
        retryHintCallback = it
    }


    /**
     * super runs first; the safe cast leaves viewModel null for any other model type.
     */
    override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bindViewModel(lifecycleOwner, viewModel)
        this.viewModel = viewModel as? OralEvaluationViewModel
    }


    /**
     * Closes any visible tooltip first, then does nothing without a viewModel or input view; the
     * guide cannot be cancelled by outside touch and closes through its close button.
     */
    private fun showGuideTip(hint: String) {
        dismissTipWindow()
        if (viewModel == null || getInputView() == null) return
        tipWindow = TutorTipWindow(getInputView()!!, style = TutorTipStyle.CLOSE_BUTTON).apply {
            setTipText(hint)
            cancelable = false
            initView()
            setTipColor(TutorTipColor.BLACK)
            setOnCloseClick { }
            show(yOffset = resources.getDimension(2131165764).toInt())
        }
    }


    fun showFinishConfirmTip(okClick: ((sceneDialogue: Boolean) -> Unit)?, sceneDialogue: Boolean) {
        // The guide and confirm tooltips share tipWindow, so a visible guide makes this call close
        // it instead of opening the confirm.
        if (this.tipWindow?.isShowing == true) {
            dismissTipWindow()
            return
        }
        if (viewModel == null || finishButton == null) return
        tipWindow = TutorTipWindow(finishButton!!, style = TutorTipStyle.CONFIRM_BUTTON).apply {
            setTipText("要结束练习吗？")
            cancelable = false
            initView()
            setTipColor(TutorTipColor.BLACK)
            setConfirmButton("好的") {
                okClick?.invoke(sceneDialogue)
            }
            // The confirm tooltip is anchored to finishButton, with the same y offset as the guide
            // tooltip.
            setArrowPosition(1)
            setButtonSize(
                    resources.getDimension(2131165760).toInt(),
                    resources.getDimension(2131165645).toInt()
            )
            show(yOffset = resources.getDimension(2131165764).toInt())
        }
    }


    /**
     * 关闭提示弹框
     */
    fun dismissTipWindow() {
        // Only dismisses a tooltip that is showing; the tipWindow reference is kept, and isShowing
        // is checked again on the next call.
        if (this.tipWindow?.isShowing == true) {
            tipWindow?.dismiss()
        }
    }

    /**
     * 关闭确认弹框
     */
    private fun dismissConfirmTipWindow() {
        if (this.confirmTipWindow?.isShowing == true) {
            confirmTipWindow?.dismiss()
        }
    }

}
