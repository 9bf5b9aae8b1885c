/*
 * Builds a chat input bar with a text field, a voice/keyboard toggle, a send button, a banner area
 * for hints above the bar and a login prompt. The current input method is not stored in a field:
 * it is the selected flag of the voice button, which curInputMethod reads. setInputMethod swaps
 * the visible views, and changeEditStatus switches the text field between an editable multi-line
 * state and a collapsed single-line state, then refreshes the send button. Keyboard visibility
 * arrives through onApplyWindowInsets and through IME insets animations, which are forwarded to
 * insetsCallbacks tagged with the hide reason that hideSoftKeyboard recorded. Voice press events
 * from VoiceInputManager are logged, reported to the tracker and passed on to panelConfig
 * callbacks, while the host sets up styles, configs, modes and callbacks through the public
 * setters after construction.
 */
package com.bytedance.edu.tutor.im.panel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowInsets
import android.view.animation.Interpolator
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountEvent
import com.bytedance.edu.tutor.account.AccountManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.anim.dsl.AnimationFactory
import com.bytedance.edu.tutor.anim.dsl.AnimationHandle
import com.bytedance.edu.tutor.anim.dsl.AnimationSet
import com.bytedance.edu.tutor.anim.dsl.AnimationSetFactory
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.input.InputTaskListener
import com.bytedance.edu.tutor.im.tools.InputMethodStore
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout
import com.bytedance.edu.tutor.im.tools.SendEditTextView
import com.bytedance.edu.tutor.im.track.InputModeListener
import com.bytedance.edu.tutor.im.voice.VoiceActionListener
import com.bytedance.edu.tutor.im.voice.VoiceInputManager
import com.bytedance.edu.tutor.im.voice.VoiceLongPressInputView
import com.bytedance.edu.tutor.lifecycle.ActivityScopes
import com.bytedance.edu.tutor.tools.ViewLayoutUtils
import com.bytedance.edu.tutor.util.SafeRunner
import com.bytedance.edu.tutor.view.EditTextUtils
import com.bytedance.edu.tutor.view.InsetsAnimationHelper
import com.bytedance.edu.tutor.view.ViewClickUtils
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringChecker
import com.bytedance.news.common.service.manager.ext.ServiceManager2
import com.edu.tutor.guix.anim.Interpolators
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.venus.ShapeConstraintLayout
import com.edu.venus.shape.ShapeParams
import com.ss.android.agilelogger.ALog
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * Inflates its own layout into itself during init, so every findViewById lookup in this class
 * depends on that inflation having run first.
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG_PREFIX = "InputView"
    }

    /**
     * The hash code is appended so that log lines from several live instances can be told apart.
     */
    private val logTag = "$TAG_PREFIX${hashCode()}"
    /**
     * Used only by onDraw to paint the bottom padding strip white.
     */
    private val bgPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        color = Color.WHITE
    }
    /**
     * Reused on every onDraw call, so no Rect is allocated per frame.
     */
    private var bgRect = Rect()

    /**
     * Set by the lazy initializer below, so setPanelConfig can push config only to a voice view
     * that already exists instead of forcing it to be created.
     */
    private var voiceViewCreated = false

    /**
     * Built on first access from the shared inputConfig instance, so merges into inputConfig made
     * before that moment are included.
     */
    internal val voiceView: VoiceLongPressInputView by lazy {
        VoiceLongPressInputView(inputConfig, context).also { voiceViewCreated = true }
    }

    /**
     * Starts from a default and is merged in place by setPanelConfig; the same object is handed to
     * voiceView.
     */
    private var inputConfig = VoicePanelConfig(true)

    /**
     * Bound to the content root in a post from init; its touch filters come from
     * setOutsideTouchFilters.
     */
    private val gestureHelper = GestureHelper(context)

    /**
     * Handed to the host through panelConfig.onActionPress. When the host reports a prepared task,
     * ASR starts for that task only if the soft keyboard is not showing. The language falls back
     * to "zh" when there is no panelConfig or it has no language.
     */
    private val asrTaskListener = object : InputTaskListener {
        override fun onTaskPrepare(taskID: String, conId: String, saveFilePath: String) {
            ALog.i(logTag, "onTaskPrepare")
            if (!keyboardManager.isKeyboardShown()) {
                ALog.i(logTag, "onTaskPrepare: start ASR")
                voiceInputManager.startAsr(
                    this@InputView,
                    voiceView,
                    taskID,
                    conId,
                    panelConfig?.language ?: "zh",
                    saveFilePath
                )
            }
        }
    }

    /**
     * Every voice action is logged and reported to the tracker where relevant, then forwarded to
     * the matching panelConfig callback. With no panelConfig, the forwarding is skipped.
     */
    private val voiceInputManager = VoiceInputManager(context).also { manager ->
        manager.listener = object : VoiceActionListener {
            override fun onActionPress() {
                ALog.i(logTag, "[asr] onActionPress")
                // The event name depends on the method at press time. A press while the keyboard
                // method is current reports "long_press_click"; a press in voice mode reports
                // "press_speak".
                val event = if (InputMethodUtils.isKeyboard(curInputMethod)) "long_press_click" else "press_speak"
                tracker?.reportClick(event)
                // With autoAsr on, recognition starts here under a fresh random UUID. The host's
                // onActionPress is still invoked below in both cases, receiving asrTaskListener.
                if (panelConfig?.autoAsr == true) {
                    ALog.i(logTag, "onActionPress: autoASR")
                    manager.startAsr(
                        this@InputView,
                        voiceView,
                        UUID.randomUUID().toString(),
                        language = panelConfig?.language ?: "zh"
                    )
                }
                panelConfig?.onActionPress?.invoke(asrTaskListener)
            }

            // The local ASR task is cancelled before the host hears about it.
            override fun onActionCancel(uuid: String) {
                ALog.i(logTag, "[asr] onActionCancel uuid:$uuid")
                tracker?.reportClick("press_release")
                manager.cancelAsr(uuid)
                panelConfig?.onActionCancel?.invoke(uuid)
            }

            // The ASR task is finished before the host is told about the release.
            override fun onActionUp(uuid: String) {
                ALog.i(logTag, "[asr] onActionUp uuid:$uuid")
                tracker?.reportClick("press_send")
                manager.finishAsr(uuid)
                panelConfig?.onActionUp?.invoke(uuid)
            }

            // This callback and the result and permission callbacks after it do nothing locally
            // except log before forwarding.
            override fun onFinalResult(text: String, path: String, uuid: String) {
                ALog.i(logTag, "[asr] onFinalResult text:$text, path:$path, uuid:$uuid")
                panelConfig?.onFinalResult?.invoke(text, path, uuid)
            }

            override fun onEmptyResult(uuid: String) {
                ALog.i(logTag, "[asr] onEmptyResult uuid:$uuid")
                panelConfig?.onEmptyResult?.invoke(uuid)
            }

            override fun onErrorResult(uuid: String, path: String) {
                ALog.i(logTag, "[asr] onErrorResult path:$path uuid:$uuid")
                panelConfig?.onErrorResult?.invoke(uuid, path)
            }

            override fun onNoPermissionShow() {
                ALog.i(logTag, "[asr] noPermissionShow")
                panelConfig?.onNoPermissionShow?.invoke()
            }

            override fun onGoToSettings() {
                ALog.i(logTag, "[asr] gotToSettings")
                panelConfig?.onGoToSettings?.invoke()
            }

            override fun onCancelPermission() {
                ALog.i(logTag, "[asr] cancelPermission")
                panelConfig?.onCancelPermission?.invoke()
            }
        }
    }

    /**
     * Placeholder shown in keyboard mode and restored by clearInput. setRectHint uses it as the
     * last fallback, and setTextHint replaces it.
     */
    private var hintText = "什么都可以问我"

    /**
     * Created on first use, which must come after layout inflation because it looks up the edit
     * field. The init call to changeEditStatus reaches it through clearFocus.
     */
    val keyboardManager: KeyboardManager by lazy {
        KeyboardManager(findViewById<SendEditTextView>(R.id.ip_input_et))
    }

    /**
     * Starts as true so the init call changeEditStatus(false, false) is not skipped by its
     * equality check and actually collapses the field.
     */
    private var isEditable = true
    private var monitorLoginEnabled = true
    /**
     * Reason for the most recent keyboard hide. IME animations capture it at their prepare step
     * and pass it to insetsCallbacks.
     */
    private var hideStatus: KeyboardHideStatus = KeyboardHideStatus.HIDE_UNKNOWN
    /**
     * Line limit used while editing; the collapsed state always uses 1. applyTextStyle can change
     * it.
     */
    private var maxLines = 6
    private var featureMode: InputFeatureMode = InputFeatureMode.NORMAL
    private var supportMode: InputSupportMode = InputSupportMode.NORMAL
    private var editMode: EditFeatureMode = EditFeatureMode.NORMAL

    private var hintStyle: InputHintStyle? = null
    /**
     * Height of the content container, recorded when editing starts with zero bottom padding; 0
     * means not yet recorded.
     */
    private var collapseHeight = 0
    private var alwaysShowSend = false
    /**
     * Fade animation started by setRectHint; it is cancelled by setTextHint and on detach.
     */
    private var mAnimSet: AnimationSet? = null
    /**
     * Height animation of the banner hint, started by animateHeight and cancelled by
     * cancelHintAnimation.
     */
    private var animHandle: AnimationHandle? = null
    var panelConfig: InputPanelConfig? = null
    private var panelEvents: InputModeCallbacks? = null
    /**
     * Mirror of the edit text, kept by the text watcher so that switching back to keyboard mode
     * can put the text back.
     */
    private var currentText: CharSequence? = null
    var insetsCallbacks: InputViewCallbacks? = null
    private var tracker: InputModeListener? = null
    /**
     * Option passed to the login screen opened from the login prompt.
     */
    private var monitorLogin: Boolean? = null
    /**
     * True from the prepare step to the end step of an IME animation. While it is set,
     * onApplyWindowInsets skips its synthetic callback path.
     */
    private var isAnimating = false
    /**
     * Payload installed by setRectHint once its fade-out ends. A send with an empty field sends
     * this payload, and setTextHint clears it.
     */
    private var pendingInput: InputPayload? = null
    /**
     * Hint currently shown in the banner. While one is attached, send clicks are not reported to
     * the tracker.
     */
    private var attachedHint: InputHint? = null
    private var hintAttached = false
    /**
     * The edit field's original key listener. It is removed while the field is collapsed so that
     * typing has no effect, and put back when editing starts.
     */
    private var savedKeyListener: KeyListener? = null

    init {
        // Attaches the inflated layout to this view; it must run before any lookup below.
        LayoutInflater.from(context).inflate(2131624280, this, true)
        // Restores the stored method without marking a switch and without opening the keyboard or
        // voice input.
        setInputMethod(InputMethodStore.getLastInputMethod(), false)

        val voiceButton = findViewById<ImageView>(R.id.ip_voice_bt)
        // 点击语音按钮, 在语音和键盘之间切换
        val onVoiceButtonClick: (View) -> Unit = {
            setInputMethod(if (voiceButton.isSelected) InputMethod.KEYBOARD else InputMethod.VOICE)
        }
        // The same toggle handler is given to the voice manager's touch binding, so both the touch
        // path and the plain click path switch the method.
        voiceInputManager.bindTouch(voiceButton, this, onVoiceButtonClick)
        ViewLayoutUtils.onClick(voiceButton) { onVoiceButtonClick(it) }

        val editText = findViewById<SendEditTextView>(R.id.ip_input_et)
        // Captured before changeEditStatus below sets the listener to null; otherwise the original
        // would be lost.
        savedKeyListener = editText.keyListener
        // Collapses the field immediately rather than in a post, so the first layout already shows
        // the single-line state.
        changeEditStatus(false, false)
        // Touches on the collapsed field go to toggleInputMode. That method does nothing while the
        // field is editable, so normal typing is unaffected.
        voiceInputManager.bindTouch(editText, this) { toggleInputMode() }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Refreshes the send button for the current editing state on every text change; an
                // empty or null editable is stored as "".
                updateSendButton(isEditable)
                currentText = if (s.isNullOrEmpty()) "" else editText.text?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The IME send action is always consumed. It clicks the send button only when the trimmed
        // text is non-empty, so sending always goes through the button's handler.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if ((editText.text?.toString() ?: "").trim().isNotEmpty()) {
                    // 发送消息
                    findViewById<ImageView?>(R.id.ip_send_bt)?.performClick()
                }
                // 是否“消费”此次事件
                true
            } else {
                false
            }
        }

        // Whether this button is selected decides its role: selected means there is something to
        // send, otherwise it acts like a voice toggle.
        val sendButton = findViewById<ImageView>(R.id.ip_send_bt)
        ViewLayoutUtils.onClick(sendButton) {
            ALog.i(
                logTag,
                "Send button click. CurrentMode=${curInputMethod.name}, isSelected=${sendButton.isSelected}, " +
                        "contentEmpty=${currentText.isNullOrEmpty()}"
            )
            if (sendButton.isSelected) {
                hideSoftKeyboard(KeyboardHideStatus.HIDE_BY_SEND_MSG)
                // For example, if the field holds "  " and a payload is pending, the trimmed text
                // is empty, so the payload is sent and the field is left untouched. Any real text
                // is sent trimmed and then cleared.
                val content = findViewById<SendEditTextView?>(R.id.ip_input_et)?.text?.toString()?.trim()
                if (content.isNullOrEmpty() && pendingInput != null) {
                    pendingInput?.let { payload ->
                        panelEvents?.onSendPayload?.invoke(payload)
                    }
                } else {
                    panelEvents?.onSendText?.let { onSendText ->
                        onSendText(findViewById<SendEditTextView?>(R.id.ip_input_et)?.text?.toString()?.trim() ?: "")
                    }
                    findViewById<SendEditTextView?>(R.id.ip_input_et)?.setText("")
                    currentText = ""
                }
                // The payload is passed even after a text send, so the report carries whatever
                // hint payload was pending.
                if (attachedHint == null) {
                    tracker?.reportClickWithPayload("send_text_box", pendingInput)
                }
            } else {
                // When unselected, the button clicks the voice toggle and then hides the keyboard
                // with the change-method reason.
                findViewById<ImageView?>(R.id.ip_voice_bt)?.performClick()
                hideSoftKeyboard(KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD)
            }
        }

        // The prepare step decides from the type mask whether an animation involves the IME.
        // Non-IME animations pass their bounds and insets through unchanged. The hide reason is
        // copied at prepare, so a later hideStatus change does not affect an animation already
        // running.
        InsetsAnimationHelper.monitorWindowInsetsAnimationWithSubTreeMode(this) {
            var animHideStatus = KeyboardHideStatus.HIDE_UNKNOWN
            var isImeAnimation = false
            onPrepare { animation ->
                isImeAnimation = (animation.typeMask and WindowInsetsCompat.Type.ime()) != 0
                if (isImeAnimation) {
                    this@InputView.isAnimating = true
                    animHideStatus = this@InputView.hideStatus
                    insetsCallbacks?.onPrepare?.invoke(animation, animHideStatus)
                }
            }
            onStart { animation, bounds ->
                if (isImeAnimation) {
                    // If there is no host callback, the original bounds are returned, so the
                    // animation proceeds unmodified.
                    insetsCallbacks?.onStart?.invoke(animation, bounds, animHideStatus) ?: bounds
                } else {
                    bounds
                }
            }
            onProgress { insets, runningAnimations ->
                if (isImeAnimation) {
                    insetsCallbacks?.onProgress?.invoke(insets, runningAnimations, animHideStatus) ?: insets
                } else {
                    insets
                }
            }
            onEnd { animation ->
                if (isImeAnimation) {
                    this@InputView.isAnimating = false
                    insetsCallbacks?.onEnd?.invoke(animation, animHideStatus)
                }
            }
        }
        // ViewGroups skip onDraw by default; this enables the bottom padding strip.
        setWillNotDraw(false)
        monitorLogin()
        // Posted so that the view is attached and its content parent can be found; rootView is the
        // fallback.
        post {
            gestureHelper.bindRoot(ViewClickUtils.findContentParent(this) ?: rootView)
        }
    }

    /**
     * Returns true when the touch's raw screen point lies outside this view's visible rect on
     * screen. It is the default filter when setOutsideTouchFilters gets no otherAble.
     */
    private val outsideTouchFilter: (MotionEvent) -> Boolean = { event ->
        val rect = Rect()
        getGlobalVisibleRect(rect)
        !rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * Prefers the view tree lifecycle scope and falls back to an activity scope. With a scope,
     * account events refresh the prompt only while monitoring is enabled; without one, the prompt
     * is set once from the current login state.
     */
    private fun monitorLogin() {
        val scope: CoroutineScope? = findViewTreeLifecycleOwner()?.lifecycleScope
            ?: ViewLayoutUtils.findActivity(this)?.let { ActivityScopes.scopeOf(it) }
        if (scope != null) {
            AccountManager.observe(scope, listOf("scope_account_id")) { _: AccountEvent ->
                if (monitorLoginEnabled) {
                    setLoginPromptVisible(!AccountManager.isLogin())
                }
            }
        } else {
            setLoginPromptVisible(!AccountManager.isLogin())
        }
    }

    /**
     * 应用外层Layout样式
     */
    fun applyLayoutStyle(layoutStyle: LayoutStyle) {
        val parent = findViewById<ShapeConstraintLayout?>(R.id.ip_input_layer_ll)
        if (parent != null) {
            // Each unset style field keeps the container's current value. The radius falls back to
            // the first stored corner radius, then to 0.
            val radius = layoutStyle.cornerRadius?.toFloat() ?: parent.shadowParam.radii.getOrNull(0) ?: 0f
            val background = layoutStyle.backgroundColor ?: parent.shadowParam.backgroundColor
            val shadowColor = layoutStyle.shadowColor ?: parent.shadowParam.shadowColor
            val offsetX = layoutStyle.shadowOffsetX ?: parent.shadowParam.offsetX
            val offsetY = layoutStyle.shadowOffsetY ?: parent.shadowParam.offsetY
            val blurRadius = layoutStyle.shadowBlur ?: parent.shadowParam.blurRadius
            val strokeWidth = layoutStyle.strokeWidth ?: parent.strokeWidth
            val strokeColor = layoutStyle.strokeColor ?: parent.strokeColor
            // The single radius fills all eight values, one x and one y radius for each of the
            // four corners.
            parent.applyShadow(
                ShapeParams(
                    floatArrayOf(
                        radius, radius, radius, radius,
                        radius, radius, radius, radius
                    ),
                    background,
                    offsetX,
                    offsetY,
                    blurRadius,
                    shadowColor = shadowColor
                )
            )
            // Margins are applied only if at least one side is set; unset sides are passed as
            // null.
            if (layoutStyle.marginLeft != null || layoutStyle.marginTop != null ||
                layoutStyle.marginRight != null || layoutStyle.marginBottom != null
            ) {
                ViewLayoutUtils.setMargins(
                    parent,
                    layoutStyle.marginLeft,
                    layoutStyle.marginTop,
                    layoutStyle.marginRight,
                    layoutStyle.marginBottom
                )
            }
            if (layoutStyle.paddingLeft != null || layoutStyle.paddingTop != null ||
                layoutStyle.paddingRight != null || layoutStyle.paddingBottom != null
            ) {
                ViewLayoutUtils.setPaddings(
                    parent,
                    layoutStyle.paddingLeft,
                    layoutStyle.paddingTop,
                    layoutStyle.paddingRight,
                    layoutStyle.paddingBottom
                )
            }
            // The corner radius is truncated to Int here, so 12.7 becomes 12.
            parent.applyShape(
                background,
                strokeColor = strokeColor,
                strokeWidth = strokeWidth,
                cornerRadius = radius.toInt()
            )
        }

        // A background resource takes precedence over a color, and -1 counts as no resource.
        if (layoutStyle.wrapperBackgroundRes != null && layoutStyle.wrapperBackgroundRes != -1) {
            findViewById<View>(R.id.ip_input_wrapper_ll).setBackgroundResource(layoutStyle.wrapperBackgroundRes!!)
        } else if (layoutStyle.wrapperBackgroundColor != null) {
            findViewById<View>(R.id.ip_input_wrapper_ll).setBackgroundColor(layoutStyle.wrapperBackgroundColor!!)
        }
        if (layoutStyle.voiceButtonBackgroundRes != null && layoutStyle.voiceButtonBackgroundRes != -1) {
            findViewById<ImageView>(R.id.ip_voice_bt).setBackgroundResource(layoutStyle.voiceButtonBackgroundRes!!)
        }
    }

    /**
     * 应用Edit文字相关样式
     */
    fun applyTextStyle(textStyle: TextStyle) {
        // The hint goes through setTextHint, which also cancels a running hint fade and clears
        // pendingInput.
        val edit = findViewById<SendEditTextView?>(R.id.ip_input_et) ?: return
        if (StringChecker.isNotEmpty(textStyle.hint)) {
            setTextHint(textStyle.hint ?: "")
        }
        textStyle.textColor?.let { edit.setTextColor(it) }
        // The size is interpreted in dip, not sp.
        textStyle.textSize?.let { edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
        textStyle.hintTextColor?.let { edit.setHintTextColor(it) }
        textStyle.imeOptions?.let { edit.imeOptions = it }
        // Stored as well as applied, so later expansions in changeEditStatus use the new limit.
        textStyle.maxLines?.let { maxLines = it;edit.maxLines = it }
        // Applied only on API 29 and above, since setTextCursorDrawable does not exist before Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textStyle.cursorDrawableRes?.let { edit.setTextCursorDrawable(it) }
        }
        if (textStyle.marginLeft != null || textStyle.marginTop != null
            || textStyle.marginRight != null || textStyle.marginBottom != null
        ) {
            ViewLayoutUtils.setMargins(
                edit,
                textStyle.marginLeft,
                textStyle.marginTop,
                textStyle.marginRight,
                textStyle.marginBottom
            )
        }
        if (textStyle.paddingLeft != null || textStyle.paddingTop != null
            || textStyle.paddingRight != null || textStyle.paddingBottom != null
        ) {
            ViewLayoutUtils.setPaddings(
                edit,
                textStyle.paddingLeft,
                textStyle.paddingTop,
                textStyle.paddingRight,
                textStyle.paddingBottom
            )
        }
    }

    /**
     * 应用Hint布局样式
     */
    fun setHintStyle(hintStyle: InputHintStyle) {
        this.hintStyle = hintStyle
        // Runs the login monitoring again so the prompt is shown with the new style.
        monitorLogin()
    }

    fun setPanelConfig(config: VoicePanelConfig) {
        // Merges into the shared config rather than replacing it. The voice view receives it only
        // if already created; otherwise it reads inputConfig when first built.
        InputConfigUtils.merge(inputConfig, config)
        if (voiceViewCreated) {
            voiceView.applyConfig(inputConfig)
        }
        config.pressTalkText?.let { findViewById<TextView>(R.id.press_talk_tv).text = it }
        config.pressTalkTextAppearance?.let { findViewById<TextView>(R.id.press_talk_tv).setTextAppearance(it) }
        config.pressTalkTextSize?.let {
            findViewById<TextView>(R.id.press_talk_tv).setTextSize(TypedValue.COMPLEX_UNIT_DIP, it)
        }
        config.pressTalkTextColor?.let { findViewById<TextView>(R.id.press_talk_tv).setTextColor(it) }
    }

    fun setInputConfig(config: InputPanelConfig) {
        this.panelConfig = config
    }

    fun setPanelEvents(event: InputModeCallbacks) {
        this.panelEvents = event
    }

    fun setMonitorLogin(monitorLogin: LoginMonitorConfig) {
        monitorLoginEnabled = monitorLogin.enabled
        this.monitorLogin = monitorLogin.loginOption
    }

    /**
     * Filters are installed only when at least one of the first three is non-null, so otherAble
     * alone has no effect. A missing otherAble is replaced by the outside-of-this-view filter.
     */
    fun setOutsideTouchFilters(
        handAble: ((event: MotionEvent) -> Boolean)?,
        aribAble: ((motionEvent: MotionEvent) -> Boolean)?,
        imgMessageAble: ((motionEvent: MotionEvent) -> Boolean)?,
        otherAble: ((event: MotionEvent) -> Boolean)?,
    ) {
        if (handAble != null || aribAble != null || imgMessageAble != null) {
            gestureHelper.setTouchFilters(otherAble ?: outsideTouchFilter, handAble, aribAble, imgMessageAble)
        }
    }

    /**
     * Setting the same mode again does nothing. NORMAL re-applies the current method and shows the
     * toggle, while the ONLY modes force their method and hide the toggle. Listeners are told only
     * if the method actually changed. Unlike selectInputMethod, the method is not saved to the
     * store.
     */
    fun setFeatureMode(mode: InputFeatureMode) {
        if (this.featureMode == mode) return
        this.featureMode = mode

        val preMode = curInputMethod
        when (mode) {
            InputFeatureMode.NORMAL -> {
                setInputMethod(curInputMethod, false)
                ViewLayoutUtils.visible(findViewById<ImageView>(R.id.ip_voice_bt))
            }
            InputFeatureMode.ONLY_VOICE -> {
                setInputMethod(InputMethod.VOICE, false)
                ViewLayoutUtils.gone(findViewById<ImageView>(R.id.ip_voice_bt))
            }
            InputFeatureMode.ONLY_INPUT -> {
                setInputMethod(InputMethod.KEYBOARD, false)
                ViewLayoutUtils.gone(findViewById<ImageView>(R.id.ip_voice_bt))
            }
        }

        if (preMode != curInputMethod) {
            panelEvents?.onInputMethodChanged?.invoke(curInputMethod)
        }
    }

    /**
     * Repeating the same mode returns early, so the callback is not invoked again. Only
     * SUPPORT_CALL shows the more button and hands it to the callback.
     */
    fun setSupportMode(pair: Pair<InputSupportMode, ((View) -> Unit)?>) {
        if (this.supportMode == pair.first) return
        this.supportMode = pair.first
        val moreBtn = findViewById<FrameLayout>(R.id.ip_input_more_fl)
        when (supportMode) {
            InputSupportMode.SUPPORT_CALL -> {
                ViewLayoutUtils.visible(moreBtn)
                pair.second?.invoke(moreBtn)
            }
            else -> {
                ViewLayoutUtils.gone(moreBtn)
            }
        }
    }

    fun setEditMode(mode: EditFeatureMode) {
        if (editMode == mode) return
        editMode = mode
    }

    fun setAlwaysShowSend(show: Boolean) {
        alwaysShowSend = show
        // Passes the keyboard's visibility as the editing flag, which can differ from isEditable
        // during transitions.
        updateSendButton(keyboardManager.isKeyboardShown())
    }

    fun setTracker(tracker: InputModeListener) {
        this.tracker = tracker
    }

    /**
     * With showSoft, the store marks a switch and the keyboard or voice input is opened. The
     * selected flag changes only when the method differs, and since curInputMethod reads that
     * flag, this is the point where the mode really changes.
     */
    private fun setInputMethod(method: InputMethod, showSoft: Boolean = true) {
        if (showSoft) {
            InputMethodStore.markSwitched()
        }
        if (curInputMethod != method) {
            findViewById<ImageView?>(R.id.ip_voice_bt)?.isSelected = InputMethodUtils.isVoice(method)
        }
        when (method) {
            InputMethod.KEYBOARD -> {
                ViewLayoutUtils.gone(findViewById<TextView>(R.id.press_talk_tv))

                findViewById<SendEditTextView?>(R.id.ip_input_et)?.apply {
                    hint = hintText
                    // Putting back the saved text fires the text watcher, which refreshes the send
                    // button.
                    setText(currentText)
                    ViewLayoutUtils.visible(this)
                }

                if (showSoft) {
                    showSoftKeyboard()
                }

                val inputButton = findViewById<RelativeLayout>(R.id.ip_input_btn)
                // In keyboard mode a tap on the input area toggles into editing, while in voice
                // mode the same area takes voice press handling.
                voiceInputManager.bindTouch(inputButton, this) {
                    toggleInputMode()
                }
            }
            InputMethod.VOICE -> {
                // The keyboard is hidden first, so the hide reason is recorded before the edit
                // field goes away.
                hideSoftKeyboard(KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD)
                findViewById<SendEditTextView?>(R.id.ip_input_et)?.apply {
                    // Invisible rather than gone, so the field keeps its layout space while the
                    // press-to-talk label shows.
                    ViewLayoutUtils.invisible(this)
                }
                ViewLayoutUtils.visible(findViewById<TextView>(R.id.press_talk_tv))

                if (showSoft) {
                    showVoiceInput()
                }

                val inputButton = findViewById<RelativeLayout>(R.id.ip_input_btn)
                voiceInputManager.bindVoiceTouch(inputButton, this)
            }
        }
    }

    /**
     * Acts only while the field is collapsed. In voice mode it reports and calls showVoiceInput;
     * otherwise it reports the pending payload and opens the keyboard.
     */
    fun toggleInputMode() {
        // 交换输入方式, 如果键盘弹出着则不动.
        if (!isEditable) {
            // 当前状态是否显示“语音模式”
            val speechMode = findViewById<ImageView>(R.id.ip_voice_bt).isSelected
            if (speechMode) {
                tracker?.reportClick("press_speak")
                // 输入法已经切换过来, 打开语音
                showVoiceInput()
            } else {
                tracker?.reportClickWithPayload("click_text_box", pendingInput)
                showSoftKeyboard()
            }
        }
    }

    /**
     * Returns early when the field is already in the requested state. Expanding turns focus,
     * clicks and the key listener on and restores multi-line; collapsing truncates with an end
     * ellipsis, removes the key listener, clears focus and uses one line. The line-limit update is
     * posted unless needPostDelay is false, and errors in it are logged.
     */
    private fun changeEditStatus(isKeyboardShown: Boolean, needPostDelay: Boolean = true) {
        ALog.i(
            logTag,
            "changeEditStatus: isEditable=$isEditable isKeyboardShown=$isKeyboardShown " +
                    "needPostDelay=$needPostDelay keyListener=$savedKeyListener"
        )

        if (isEditable == isKeyboardShown) return
        // Recorded when expanding while there is no bottom padding yet, so the value is the height
        // before the bar moves up.
        if (isKeyboardShown && paddingBottom == 0) {
            //记录折叠高度
            collapseHeight = findViewById<ConstraintLayout?>(com.brisabex.hippo.R.id.aa_)?.height ?: 0
        }
        isEditable = isKeyboardShown

        val edit = findViewById<SendEditTextView>(R.id.ip_input_et)
        edit.isFocusable = isKeyboardShown
        edit.isClickable = isKeyboardShown
        edit.isFocusableInTouchMode = isKeyboardShown
        edit.ellipsize = if (isKeyboardShown) null else (TextUtils.TruncateAt.END)
        savedKeyListener?.let { edit.keyListener = if (isKeyboardShown) it else null }
        // 编辑时恢复多行, 收起时单行显示
        val updateLines: () -> Unit = {
            edit.maxLines = if (isKeyboardShown) maxLines else 1
        }
        SafeRunner.runSafely(
            block = {
                if (needPostDelay) {
                    edit.post { updateLines() }
                } else {
                    updateLines()
                }
            },
            onError = {
                ALog.e(logTag, "changeEditStatus runnable error: $it")
            }
        )
        if (!isKeyboardShown) {
            keyboardManager.clearFocus()
        }
        updateSendButton(isKeyboardShown)
    }

    fun updateSendButton(isEditing: Boolean) {
        val checkSend = findViewById<ImageView>(R.id.ip_send_bt)
        val hasText = hasInputText()

        // While editing, text or a pending payload selects the button; when collapsed, only text
        // does. For example, an empty field with a pending payload shows send while editing, but
        // when collapsed hides it and shows the voice toggle in NORMAL mode.
        checkSend.isSelected = if (isEditing) hasText || pendingInput != null else hasText

        // With alwaysShowSend, any text shows send even if it is unselected.
        if (hasText && alwaysShowSend) {
            ViewLayoutUtils.visible(checkSend)
            ViewLayoutUtils.gone(findViewById<ImageView>(R.id.ip_voice_bt))
        } else if (!checkSend.isSelected && !hasText) {
            ViewLayoutUtils.gone(checkSend)
            if (InputConfigUtils.isNormal(featureMode)) {
                ViewLayoutUtils.visible(findViewById<ImageView>(R.id.ip_voice_bt))
            }
        } else {
            ViewLayoutUtils.visible(checkSend)
            ViewLayoutUtils.gone(findViewById<ImageView>(R.id.ip_voice_bt))
        }
    }

    /**
     * The host is notified first, then the field is made focusable and editable, then the keyboard
     * is requested; the field must be focusable before the keyboard can attach to it.
     */
    private fun showSoftKeyboard() {
        ALog.i(logTag, "showSoft")
        panelEvents?.onShowSoftKeyboard?.invoke()
        changeEditStatus(true)
        keyboardManager.showKeyboard()
    }

    /**
     * The reason is recorded before hiding so that an IME animation starting from this hide reads
     * the right status at prepare.
     */
    fun hideSoftKeyboard(status: KeyboardHideStatus) {
        ALog.i(logTag, "hideSoft: status=$status")
        setHideStatus(status)
        keyboardManager.hideKeyboard()
        changeEditStatus(false)
    }

    /**
     * Only records while editing, so repeated hides while collapsed do not overwrite the reason
     * from the hide that collapsed the field.
     */
    private fun setHideStatus(status: KeyboardHideStatus) {
        if (isEditable) hideStatus = status
    }

    private fun showVoiceInput() {
        // Only logs; none of its callers do anything beyond this for voice input.
        ALog.i(logTag, "showVoice")
    }

    /**
     * The ViewStub still has a parent until inflated, so the first show inflates it and later
     * calls look up the inflated layout instead. While the prompt shows, the input button is
     * invisible. Hiding affects the prompt only after it has been inflated.
     */
    fun setLoginPromptVisible(show: Boolean) {
        val containerView = findViewById<ViewStub?>(R.id.account_handler_vs)
        val lazyContainerView = containerView?.parent != null
        val finishInflate = findViewById<View?>(R.id.ip_input_btn)

        if (show) {
            val bindingContainerView: View = if (lazyContainerView) containerView!!.inflate()
            else findViewById(R.id.account_handler_layout)
            // 在方法内设置 ClickListener
            ViewLayoutUtils.onClick(bindingContainerView) {
                // Nothing opens if no AccountService is registered.
                ServiceManager2.getService(AccountService::class)?.openLogin(monitorLogin)
                tracker?.reportClick("log_free_question")
            }
            bindingContainerView.visibility = VISIBLE
            // 设置样式
            hintStyle?.let { style ->
                bindingContainerView.findViewById<TextView?>(R.id.ip_input_login_tv)?.apply {
                    this.text = style.text
                    this.setTextColor(style.textColor)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize)
                    this.gravity = style.gravity
                    this.setBackgroundResource(style.backgroundRes)
                }
            }
            finishInflate?.visibility = INVISIBLE
        } else {
            if (!lazyContainerView) {
                findViewById<View?>(R.id.account_handler_layout)?.visibility = GONE
            }
            finishInflate?.visibility = VISIBLE
        }
    }

    /**
     * updateInsets reports whether the keyboard is shown. While editing, not animating and
     * focused, the field's state is matched to IME visibility and a one-shot 160 ms IME animation
     * is replayed to insetsCallbacks, so hosts get the usual callback sequence even without a real
     * animation. Otherwise, a keyboard shown while in voice mode or collapsed is hidden at once.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets = insets.let { insetsCopy ->
        val windowCompat = WindowInsetsCompat.toWindowInsetsCompat(insetsCopy)
        val isShow = keyboardManager.updateInsets(windowCompat)
        ALog.i(
            logTag,
            "onApplyWindowInsets\n" +
                    "viewVisible: $isShown\n" +
                    "isEditable: $isEditable\n" +
                    "isVisible=${
                        WindowInsetsCompat.toWindowInsetsCompat(insetsCopy).isVisible(
                            WindowInsetsCompat.Type.ime()
                        )
                    }\n" +
                    "isAnimating=$isAnimating\n" +
                    "isFocusable=${keyboardManager.isEditFocused()}\n" +
                    "isKeyBordShown=$isShow\n" +
                    "currentMethod=${curInputMethod.name}\n" +
                    "isCheck=${findViewById<ImageView?>(R.id.ip_voice_bt)?.isSelected == true}"
        )

        if (isEditable && !isAnimating && keyboardManager.isEditFocused()) {
            ALog.i(logTag, "do change edit")
            val visible =
                WindowInsetsCompat.toWindowInsetsCompat(insetsCopy).isVisible(WindowInsetsCompat.Type.ime())
            if (visible != isEditable) {
                changeEditStatus(visible)
            }
            val animation = WindowInsetsAnimationCompat(
                WindowInsetsCompat.Type.ime(), null, 160L
            )
            val androidInsets =
                WindowInsetsCompat.toWindowInsetsCompat(insetsCopy).getInsets(WindowInsetsCompat.Type.ime())
            // 动画开始时，记录起始位置和系统条的boundingrect
            val androidInstrets = Insets.of(
                Rect(
                    androidInsets.left,
                    androidInsets.top,
                    androidInsets.right,
                    androidInsets.bottom
                )
            )
            insetsCallbacks?.run {
                onPrepare?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
                onStart?.invoke(
                    animation,
                    WindowInsetsAnimationCompat.BoundsCompat(androidInstrets, androidInstrets),
                    KeyboardHideStatus.HIDE_UNKNOWN
                )
                onProgress?.invoke(
                    WindowInsetsCompat.toWindowInsetsCompat(insetsCopy),
                    mutableListOf(),
                    KeyboardHideStatus.HIDE_UNKNOWN
                )
                onEnd?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
            }
        } else if (isShow) {
            val voiceMode = findViewById<ImageView?>(R.id.ip_voice_bt)
            if (voiceMode?.isSelected == true || !isEditable) {
                if (isShown) {
                    // 输入法没有切回编辑模式, 主动关闭输入法
                    ALog.i(logTag, "try hide keyboard.")
                    keyboardManager.hideKeyboardNow()
                }
            }
        }
        // The incoming insets always go to super; the view never consumes or alters them.
        super.onApplyWindowInsets(insetsCopy)
    }

    /**
     * Invalidates so that onDraw repaints the strip whenever the bottom padding changes.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        invalidate()
    }

    /**
     * Fills the bottom padding strip white before children draw. For example, a height of 300 and
     * a bottom padding of 80 give a rect from y 220 to 300.
     */
    override fun onDraw(canvas: Canvas) {
        val count = canvas.save()
        bgRect.left = 0
        bgRect.top = height - paddingBottom
        bgRect.right = width
        bgRect.bottom = height
        canvas.drawRect(bgRect, bgPaint)
        canvas.restoreToCount(count)
        super.onDraw(canvas)
    }

    /**
     * Cancels the hint fade and releases the voice manager before detaching.
     */
    override fun onDetachedFromWindow() {
        mAnimSet?.cancel()
        voiceInputManager.detachVoiceView(voiceView)
        voiceInputManager.release()
        super.onDetachedFromWindow()
    }

    fun restoreVoiceMethod() {
        // Re-syncs from the store only when the store reports that the method changed.
        if (InputMethodStore.isInputMethodChanged()) {
            updateInputMethod()
        }
    }

    fun showKeyboardIfLoggedIn() {
        // Opens the keyboard only in keyboard mode and only for a logged-in user.
        if (!findViewById<ImageView>(R.id.ip_voice_bt).isSelected && AccountManager.isLogin()) {
            showSoftKeyboard()
        }
    }

    fun hideKeyboard(hideStatus: KeyboardHideStatus) {
        hideSoftKeyboard(hideStatus)
    }

    /**
     * Cancels a running fade so its end step cannot overwrite the new hint, and resets alpha in
     * case the fade stopped partway. It also drops any pending payload.
     */
    fun setTextHint(hint: String) {
        mAnimSet?.cancel()
        hintText = hint
        pendingInput = null
        findViewById<SendEditTextView?>(R.id.ip_input_et)?.apply {
            this.hint = hintText
            alpha = 1f
        }
    }

    /**
     * The hint is chosen in order: the payload's optCont, then the explicit hint, then hintText.
     * The hint and payload are swapped in only when the fade-out ends, then the field fades back
     * in. The previous animation set is not cancelled here.
     */
    fun setRectHint(payload: InputPayload? = null, hint: String? = payload?.opt?.optCont) {
        val rectHint: String = when {
            StringChecker.isNotEmpty(payload?.opt?.optCont) -> payload?.opt?.optCont!!
            StringChecker.isNotEmpty(hint) -> hint!!
            else -> hintText
        }
        ALog.i(logTag, "setRectHint hint=$rectHint")
        // 先淡出旧的提示, 再换上新的提示并淡入
        val animSet = AnimationSetFactory.animSet {
            playSequentially(
                animator {
                    floatValues(1f, 0f)
                    // The alpha applies to the whole field, so any typed text fades along with the
                    // hint.
                    onUpdate { value -> findViewById<SendEditTextView?>(R.id.ip_input_et)?.alpha = value }
                    onEnd {
                        pendingInput = payload
                        findViewById<SendEditTextView?>(R.id.ip_input_et)?.hint = rectHint
                    }
                },
                animator {
                    floatValues(0f, 1f)
                    onUpdate { value -> findViewById<SendEditTextView?>(R.id.ip_input_et)?.alpha = value }
                }
            )
        }
        animSet.start()
        mAnimSet = animSet
    }

    /**
     * Setting the text fires the watcher and refreshes the send button; pendingInput is left as
     * is.
     */
    fun clearInput() {
        currentText = ""
        findViewById<SendEditTextView?>(R.id.ip_input_et)?.apply {
            hint = hintText
            setText(currentText)
        }
    }

    /**
     * Posted to the next frame. If the toggle disagrees with the stored method, the flag is set
     * first, so setInputMethod's own flag update is skipped, and the method is applied without
     * opening the keyboard.
     */
    fun updateInputMethod() {
        post {
            val selectedMethod =
                if (findViewById<ImageView?>(R.id.ip_voice_bt)?.isSelected == true) InputMethod.VOICE
                else InputMethod.KEYBOARD
            if (selectedMethod != InputMethodStore.getLastInputMethod()) {
                findViewById<ImageView?>(R.id.ip_voice_bt)?.isSelected =
                    InputMethodUtils.isVoice(InputMethodStore.getLastInputMethod())
                setInputMethod(InputMethodStore.getLastInputMethod(), false)
            }
        }
    }

    /**
     * 界面上方Hint相关
     * */
    fun attachHint(hint: InputHint) {
        // Replaces whatever is in the banner. The target height comes from the existing
        // measurement, then the hint's declared height, then an unconstrained measure. It grows
        // from 0 with alpha 0 to 1 over 200 ms.
        ALog.i(logTag, "attachHint")
        hintAttached = true
        cancelHintAnimation()

        val hintView: View
        findViewById<InputPanelContainerFrameLayout>(R.id.ip_input_banner_fl).removeAllViews()

        attachedHint = hint
        hintView = hint.getViewInstance()
        findViewById<InputPanelContainerFrameLayout>(R.id.ip_input_banner_fl).addView(hintView)

        val endHeight = when {
            hintView.measuredHeight > 0 -> hintView.measuredHeight
            hint.getAttachHintHeight() > 0 -> hint.getAttachHintHeight()
            else -> {
                hintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                hintView.measuredHeight
            }
        }

        animateHeight(
            hintView,
            0f,
            1f,
            0,
            endHeight,
            200L
        )
    }

    /**
     * Does nothing without an attached hint. Otherwise it shrinks from the view's current height
     * to 0 with alpha 1 to 0 over 150 ms, then removes the view and clears attachedHint.
     */
    fun detachHint() {
        hintAttached = false
        val hintView: View? = attachedHint?.getViewInstance()
        hintView?.also {
            ALog.i(logTag, "detachHint")
            cancelHintAnimation()
            animateHeight(hintView, 1f, 0f, it.height, 0, 150L,
                onEnd = {
                    findViewById<InputPanelContainerFrameLayout>(R.id.ip_input_banner_fl).removeView(
                        hintView
                    )
                    attachedHint = null
                })
        }
    }

    /**
     * Alpha follows the animated value directly, and height is interpolated by the fraction (value
     * - from) / (to - from), so from and to must differ. For example, with from 1, to 0, a height
     * going from 120 to 0 and a value of 0.25, the fraction is 0.75 and the height is 30.
     */
    private fun animateHeight(
        view: View,
        from: Float,
        to: Float,
        startHeight: Int,
        endHeight: Int,
        duration: Long,
        interpolator: Interpolator = Interpolators.standard(),
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onUpdate: ((Float) -> Unit)? = null
    ) {
        val handle = AnimationFactory.animator {
            this.duration = duration
            this.interpolator = interpolator
            floatValues(from, to)
            this.onStart {
                onStart?.invoke()
            }
            this.onUpdate { value ->
                view.alpha = value
                // 按动画进度更新高度
                view.layoutParams = view.layoutParams.apply {
                    height = (startHeight + (endHeight - startHeight) * ((value - from) / (to - from))).toInt()
                }
                onUpdate?.invoke(value)
            }
            this.onEnd {
                onEnd?.invoke()
            }
        }
        handle.start()
        // Only the latest handle is kept; cancelHintAnimation acts on it.
        animHandle = handle
    }

    private fun cancelHintAnimation() {
        // Only a running animator is cancelled, but the handle is cleared in every case.
        animHandle?.takeIf { it.currentAnimator()?.isRunning == true }?.cancel()
        animHandle = null
    }

    fun setCameraClickListener(onClick: () -> Unit) {
        ViewLayoutUtils.visible(findViewById<ImageView>(R.id.ip_camera_btn))
        ViewLayoutUtils.onClick(findViewById<ImageView>(R.id.ip_camera_btn)) {
            onClick.invoke()
        }
    }

    fun hideCameraButton() {
        ViewLayoutUtils.gone(findViewById<ImageView>(R.id.ip_camera_btn))
        // Replaces the click handler with an empty one, so a hidden button made visible elsewhere
        // does nothing on click.
        ViewLayoutUtils.onClick(findViewById<ImageView>(R.id.ip_camera_btn)) {

        }
    }

    fun getCameraBtn(): View = findViewById<ImageView>(R.id.ip_camera_btn)

    fun isKeyboardShown() = keyboardManager.isKeyboardShown()

    /**
     * Derived from the toggle's selected flag; a missing button counts as KEYBOARD.
     */
    val curInputMethod: InputMethod
        get() {
            val voiceModeChecked = findViewById<ImageView?>(R.id.ip_voice_bt)?.isSelected
            return if (voiceModeChecked == true) InputMethod.VOICE else InputMethod.KEYBOARD
        }

    fun getCurrentEditMode(): EditFeatureMode {
        return editMode
    }

    fun setInputText(text: String) {
        val inputEditText = findViewById<SendEditTextView>(R.id.ip_input_et)
        EditTextUtils.setInputText(inputEditText, text)
    }

    fun hasInputText(): Boolean {
        val text = findViewById<SendEditTextView?>(R.id.ip_input_et)?.text?.toString() ?: ""
        // Text made only of whitespace counts as no text.
        return text.trim().isNotEmpty()
    }

    fun getContent(): String {
        return findViewById<SendEditTextView?>(R.id.ip_input_et)?.text?.toString() ?: ""
    }

    fun getContentHeight(): Int {
        return findViewById<ConstraintLayout?>(com.brisabex.hippo.R.id.aa_)?.height ?: 0
    }

    fun getCollapseHeight(): Int {
        // Falls back to the current content height until a collapse height has been recorded.
        return if (collapseHeight == 0) getContentHeight() else collapseHeight
    }

    fun selectInputMethod(inputMethod: InputMethod, showSoft: Boolean) {
        // A method that the feature mode forbids is ignored without any side effect.
        if (InputMethodUtils.isVoice(inputMethod) && InputConfigUtils.isOnlyInput(featureMode) ||
            InputMethodUtils.isKeyboard(inputMethod) && InputConfigUtils.isOnlyVoice(featureMode)
        ) return

        val preMode = curInputMethod
        setInputMethod(inputMethod, showSoft)
        // Saved even when unchanged; listeners are notified only if the method actually changed.
        InputMethodStore.saveInputMethod(inputMethod)

        if (preMode != inputMethod) {
            panelEvents?.onInputMethodChanged?.invoke(inputMethod)
        }
    }
}
