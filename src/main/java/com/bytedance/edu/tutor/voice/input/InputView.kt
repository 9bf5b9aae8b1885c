/*
 * Builds a chat input bar that switches between typed text and press-to-talk speech input, sends
 * the typed text or a recommended hint through configured event handlers, and keeps itself in step
 * with the soft keyboard. The init block creates the speech manager first, because setting the
 * input method and binding the touch listeners both use voiceLongPressInputManager. The voice
 * button's selected state is the only source for curInputMethod. isEditable records whether the
 * edit box is expanded for typing, and changeEditStatus and changeSendBtnStatus bring the edit
 * box, send button and voice button into line with these two flags. Keyboard changes come from
 * real inset animations, from SoftKeyboardWatcher and from onApplyWindowInsets; the last two
 * replay a prepare, start, progress and end sequence into animCallback themselves.
 */
package com.bytedance.edu.tutor.voice.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.WindowInsets
import android.view.animation.Interpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.animation.dsl.build
import com.bytedance.edu.tutor.feedback.LengthInputFilter
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.LayoutInputViewNewBinding
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.async.AsyncRunner.runSafely as safeRun
import com.bytedance.edu.tutor.view.findContentRoot
import com.bytedance.edu.tutor.view.configureInsetsAnimation
import com.bytedance.edu.tutor.view.replaceSelectedText
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.keyboard.KeyboardManager
import com.edu.tutor.guix.keyboard.SoftKeyboardWatcher
import com.edu.tutor.guix.style.Interpolators
import com.edu.tutor.guix.toast.ToastManager
import com.edu.venus.ShadowRoundRectDrawable
import com.ss.android.agilelogger.ALog
import java.util.UUID

class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * The hash code in the tag lets log lines from several instances of this view be told apart.
     */
    val TAG = "InputView${hashCode()}"
    /**
     * White anti-aliased paint that onDraw uses to fill the bottom padding strip behind the
     * children.
     */
    private val paddingPaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        color = Color.WHITE
    }

    /**
     * One rectangle reused by every onDraw call, so drawing allocates no new object each frame.
     */
    private var paddingBgRect: Rect = Rect()

    /**
     * 语音视图是否已经创建
     */
    internal var isVoiceCreated = false

    var voiceConfig: VoiceConfiguration = VoiceConfiguration(true)
    /**
     * Creating this view sets isVoiceCreated. configVoice checks that flag so it can update an
     * existing view without forcing the lazy creation.
     */
    internal val voiceView: VoiceLongPressInputView by lazy {
        VoiceLongPressInputView(voiceConfig, context).also {
            isVoiceCreated = true
        }
    }
    /**
     * Overlay attached to the content root after the first post in init; configClickOut binds its
     * gesture handlers.
     */
    private val clickOutView: InputOutView = InputOutView(context)

    /**
     * Assigned in initInputVoice, which is the first call in init. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var longPressVoiceIntentListener: LongPressVoiceIntentListener
        private set
    lateinit var voiceLongPressInputManager: ASRInputManager
        private set
    /**
     * Default hint. Switching to KEYBOARD restores it, reset restores it, and setRecHint falls
     * back to it.
     */
    var hintText: String = "什么都可以问我"

    val keyboardManager by lazy {
        KeyboardManager(binding.ipInputEt)
    }
    /**
     * Starts as true so that the first changeEditStatus(false, false) in initSendText is not
     * stopped by its equality guard. After init it is false, meaning the edit box is collapsed.
     */
    var isEditable = true
    var asrConfig: ASRConfiguration? = null
    var eventConfig: EventConfiguration? = null
    private var loginConfig: LoginConfiguration? = null
    var autoMonitorLogin = true
    var gotoHomePageAfterLogin: Boolean? = null
    var tracker: InputTracker? = null
    /**
     * Written only by changeHideStatus, and only while the box is still editable. It therefore
     * keeps the reason for the most recent collapse.
     */
    internal var keyboardHideStatus = KeyboardHideStatus.HIDE_UNKNOWN

    /**
     * Height of bottomLayout, taken just before the box expands and only while paddingBottom is 0.
     * It stays 0 until the first such expansion, and getCollapseHeight then falls back to the live
     * height.
     */
    private var collapseHeight = 0

    /**
     * Line limit used while the box is expanded; a collapsed box is held to one line.
     */
    var editMaxLine = 6

    var currentInputFeatureMode = InputFeatureMode.NORMAL
    var currentInputSupportMode = InputSupportMode.NORMAL
    private var currentEditFeatureMode = EditFeatureMode.NORMAL
    var hintsView: IHintsInterceptor? = null
    var hasHints = false
    /**
     * Recommended placeholder. When it is non-null and the box is blank, the send button passes it
     * to eventRecHintSend instead of sending text.
     */
    var recHint: PlaceholderOption? = null
    @JvmField
    var content: CharSequence? = null
    /**
     * The first access inflates the layout and attaches it to this view. Any member that touches
     * binding therefore triggers inflation.
     */
    val binding: LayoutInputViewNewBinding by lazy {
        LayoutInputViewNewBinding.inflate(LayoutInflater.from(context), this, true)
    }
    private var recHintAnim: AnimatorSetGroup? = null
    private var hintEnterOrExitAnim: AutoValueAnimator? = null
    private var keyListener: KeyListener? = null
    private var softKeyboardListener: SoftKeyboardWatcher? = null

    /**
     * Not assigned in this class. While it is true, the keyboard watcher and onApplyWindowInsets
     * skip their replayed callback sequences.
     */
    var isAnimating: Boolean = false
    /**
     * Default outside test for configClickOut: true when the raw touch point lies outside this
     * view's global visible rect. For example, if the rect is (0,1800)-(1080,2000), a touch at
     * y=500 counts as outside.
     */
    private val isOutside = { ev: MotionEvent ->
        Rect().apply {
            this@InputView.getGlobalVisibleRect(this)
        }.let {
            !it.contains(ev.rawX.toInt(), ev.rawY.toInt())
        }
    }

    /**
     * The order matters: the speech manager must exist before setInputMethod, initActionImage and
     * initSendText bind touch listeners through it.
     */
    init {
        initInputVoice()
        // Restores the stored input method with needChangeSoft false. This neither records a user
        // change nor opens the keyboard or voice panel.
        setInputMethod(InputSp.getInputMethod(), false)

        initActionImage()
        initSendText()
        initSendBtn()
        setupAnimCallback()
        // Fallback keyboard detection for the cases where no inset animation arrives. Each report
        // becomes one replayed callback sequence at the current IME insets.
        softKeyboardListener = SoftKeyboardWatcher.create(context, object : SoftKeyboardWatcher.SoftKeyboardChangeListener {
            override fun keyBoardShow(height: Int) {
                val windowInsets = ViewCompat.getRootWindowInsets(this@InputView)
                ALog.i(TAG, "keyBoardShow height:$height, ime bottom:${windowInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom}, isAnimating:$isAnimating, isFocused:${keyboardManager.hasFocus()}, isEditable:$isEditable.")
                // Replays only while the box is expanded, focused and no animation is running, so
                // a keyboard opened for another field is ignored.
                if (isEditable && !isAnimating && keyboardManager.hasFocus()) {
                    val animation = WindowInsetsAnimationCompat(WindowInsetsCompat.Type.ime(), null, 160L)
                    val ime = windowInsets?.getInsets(WindowInsetsCompat.Type.ime())
                    val insets = Insets.of(
                        Rect(ime?.left ?: 0, ime?.top ?: 0, ime?.right ?: 0, ime?.bottom ?: 0)
                    )
                    animCallback?.onPrepareAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
                    // Start and end bounds are both the current IME insets, so a listener sees an
                    // instant jump to the final position.
                    animCallback?.onStartAction?.invoke(animation, WindowInsetsAnimationCompat.BoundsCompat(insets, insets), KeyboardHideStatus.HIDE_UNKNOWN)
                    if (windowInsets != null) {
                        // The progress step needs real insets; if the root insets are not
                        // available, it is skipped and only prepare, start and end are sent.
                        animCallback?.onProgressAction?.invoke(windowInsets, ArrayList(), KeyboardHideStatus.HIDE_UNKNOWN)
                    }
                    animCallback?.onEndAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
                }
            }

            override fun keyBoardHide(height: Int) {
                val windowInsets = ViewCompat.getRootWindowInsets(this@InputView)
                // Ignores the watcher's hide report while the insets still show the IME as
                // visible.
                if (keyboardManager.isImeVisible(windowInsets)) return
                ALog.i(TAG, "keyBoardHide height:$height, ime bottom:${windowInsets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom}, isAnimating:$isAnimating.")
                // Collapses the edit box on any confirmed hide. Unlike the show path, the replay
                // below does not require the box to be editable or focused.
                changeEditStatus(false)

                if (!isAnimating) {
                    val animation = WindowInsetsAnimationCompat(WindowInsetsCompat.Type.ime(), null, 160L)
                    val ime = windowInsets?.getInsets(WindowInsetsCompat.Type.ime())
                    val insets = Insets.of(
                        Rect(ime?.left ?: 0, ime?.top ?: 0, ime?.right ?: 0, ime?.bottom ?: 0)
                    )
                    animCallback?.onPrepareAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
                    animCallback?.onStartAction?.invoke(animation, WindowInsetsAnimationCompat.BoundsCompat(insets, insets), KeyboardHideStatus.HIDE_UNKNOWN)
                    if (windowInsets != null) {
                        animCallback?.onProgressAction?.invoke(windowInsets, ArrayList(), KeyboardHideStatus.HIDE_UNKNOWN)
                    }
                    animCallback?.onEndAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
                }
            }
        })
        // A ViewGroup skips onDraw by default; this is needed for the padding strip drawn in
        // onDraw.
        setWillNotDraw(false)

        monitorLogin()

        // Posted so the view hierarchy exists before the overlay looks for the content root; if
        // none is found, it uses rootView.
        post {
            clickOutView.attach2Root(findContentRoot() ?: rootView)
        }
    }

    private fun monitorLogin() {
        // Prefers the view tree's lifecycle owner and falls back to the activity's scope. During
        // construction the view is usually not attached yet, so the fallback may be the one used.
        val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: this.getActivity()?.activityLifecycleScope
        if (lifecycleScope != null) {
            // MonitorAccount 进行监听
            AccountServiceWrapper.monitorAccountChanged(lifecycleScope, listOf("scope_account_id")) {
                // autoMonitorLogin gates only the account-change callback. With no scope, the
                // login banner is still updated once, right away.
                if (autoMonitorLogin) {
                    showLogin(!AccountServiceWrapper.isLogin())
                }
            }
        } else {
            showLogin(!AccountServiceWrapper.isLogin())
        }
    }

    /**
     * Each null field in the configuration keeps shapeLayout's current value. All corners get the
     * same radius; if none is configured, the first outer radius of the current shadow is used,
     * and 0 if there is none.
     */
    internal fun configContainer(config: ContainerConfiguration) {
        binding.run {
            with(shapeLayout) {
                val cornerRadii = config.cornerRadius?.toFloat() ?: shadowParam.outerRadii.getOrNull(0) ?: 0f
                val fillColor = config.fillColor ?: shadowParam.color
                val shadowColor = config.shadowColor ?: shadowParam.shadowColor
                val shadowSpreadX = config.shadowDx ?: shadowParam.shadowSpreadX
                val shadowSpreadY = config.shadowDy ?: shadowParam.shadowSpreadY
                val shadowRadius = config.shadowRadius ?: shadowParam.shadowRadius
                val strokeWidth = config.strokeWidth ?: strokeWidth
                val strokeColor = config.strokeColor ?: strokeColor
                // Eight entries, one x and one y radius for each of the four corners, all set to
                // the same value.
                val cornerRadiiArray = floatArrayOf(cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii, cornerRadii)
                updateShadowParam(
                    ShadowRoundRectDrawable.ShadowParams(
                        cornerRadiiArray,
                        fillColor,
                        shadowSpreadX,
                        shadowSpreadY,
                        shadowRadius,
                        shadowColor = shadowColor
                    )
                )

                // Padding is written only when at least one side is set; setPaddings receives the
                // null sides as they are.
                if (config.leftPadding != null || config.topPadding != null || config.rightPadding != null || config.bottomPadding != null) {
                    setPaddings(
                        config.leftPadding,
                        config.topPadding,
                        config.rightPadding,
                        config.bottomPadding
                    )
                }
                // Margins follow the same rule: they are written only when at least one side is
                // configured.
                if (config.leftMargin != null || config.topMargin != null || config.rightMargin != null || config.bottomMargin != null) {
                    setMargins(
                        config.leftMargin,
                        config.topMargin,
                        config.rightMargin,
                        config.bottomMargin
                    )
                }

                updateShape(
                    solidColor = fillColor,
                    strokeColor = strokeColor,
                    strokeWidth = strokeWidth,
                    radius = cornerRadii.toInt()
                )
            }
            // A background resource takes priority over a color, and -1 counts as unset. The color
            // is used only when the resource is null or -1.
            config.backgroundDrawableRes?.takeIf { it != -1 }?.let {
                dividerView.setBackgroundResource(it)
            } ?: config.backgroundColor?.let {
                dividerView.setBackgroundColor(it)
            }
            // For both button drawables, -1 counts as no resource and leaves the current
            // background in place.
            config.modeButtonDrawableRes?.let {
                if (it != -1) {
                    ipVoiceBt.setBackgroundResource(it)
                }
            }
            config.sendButtonDrawableRes?.let {
                if (it != -1) {
                    ipSendBt.setBackgroundResource(it)
                }
            }
        }
    }

    internal fun configInput(config: EditInputConfiguration) {
        binding.ipInputEt.run {
            if (RichTextChecker.isValidUrl(config.hint)) {
                setTextHint(config.hint ?: "")
            }
            config.textColor?.let {
                setTextColor(it)
            }
            config.textSize?.let {
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is read as dp.
                setTextSize(1, it)
            }
            config.hintColor?.let {
                setHintTextColor(it)
            }
            config.imeOptions?.let {
                imeOptions = it
            }
            config.maxLine?.let {
                // Also stores the value in editMaxLine so that changeEditStatus restores it on
                // expand. maxLines is applied at once even if the box is collapsed.
                editMaxLine = it
                maxLines = it
            }
            // setTextCursorDrawable exists only from API 29, so older devices keep their default
            // cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                config.cursorDrawable?.let {
                    setTextCursorDrawable(it)
                }
            }
            if (config.leftPadding != null || config.topPadding != null || config.rightPadding != null || config.bottomPadding != null) {
                setPaddings(
                    config.leftPadding,
                    config.topPadding,
                    config.rightPadding,
                    config.bottomPadding
                )
            }
            if (config.leftMargin != null || config.topMargin != null || config.rightMargin != null || config.bottomMargin != null) {
                setMargins(
                    config.leftMargin,
                    config.topMargin,
                    config.rightMargin,
                    config.bottomMargin
                )
            }

        }
    }

    internal fun configLogin(config: LoginConfiguration) {
        // Stores the styling first, then runs monitorLogin again so that showLogin applies the new
        // text, color, size, gravity and background.
        this.loginConfig = config
        monitorLogin()
    }

    internal fun configVoice(config: VoiceConfiguration) {
        // Merges the new values into the existing voiceConfig. The voice view is updated only if
        // it already exists, so configuring does not create it.
        voiceConfig.applyConfig(config)
        if (isVoiceCreated) {
            voiceView.configVoice(voiceConfig)
        }
        config.pressTvText?.let {
            binding.pressTalkTv.text = it
        }
        config.pressTvTextAppearance?.let {
            binding.pressTalkTv.setTextAppearance(it)
        }
        config.pressTvTextSize?.let {
            binding.pressTalkTv.setTextSize(1, it)
        }
        config.pressTvTextColor?.let {
            binding.pressTalkTv.setTextColor(it)
        }
    }

    internal fun configASR(config: ASRConfiguration) {
        this.asrConfig = config
    }

    internal fun configEvent(event: EventConfiguration) {
        // A later configuration keeps the earlier handlers that it leaves unset.
        eventConfig?.let { old ->
            event.eventMsgSend = event.eventMsgSend ?: old.eventMsgSend
            event.eventRecHintSend = event.eventRecHintSend ?: old.eventRecHintSend
            event.eventInputMethodChange = event.eventInputMethodChange ?: old.eventInputMethodChange
            event.eventBeforeKeyboardShown = event.eventBeforeKeyboardShown ?: old.eventBeforeKeyboardShown
        }
        this.eventConfig = event
    }

    internal fun configMonitorLogin(monitorLogin: MonitorLoginConfiguration) {
        autoMonitorLogin = monitorLogin.autoMonitorLogin
        gotoHomePageAfterLogin = monitorLogin.gotoHomePageAfterLogin
    }

    /**
     * 配置点击到非当前view 的监听，非必须
     */
    internal fun configClickOut(
        clickHandler: ((MotionEvent) -> Boolean)? = null,
        longClickHandler: ((MotionEvent) -> Boolean)? = null,
        touchHandler: ((MotionEvent) -> Boolean)? = null,
        outsideHandler: ((MotionEvent) -> Boolean)? = null,
    ) {
        // Gestures are bound only if at least one of the click, long-click or touch handlers is
        // given. An outsideHandler on its own changes nothing, and without one the isOutside test
        // is used.
        if (clickHandler != null || longClickHandler != null || touchHandler != null) {
            clickOutView.bindGesture(outsideHandler ?: isOutside, clickHandler, longClickHandler, touchHandler)
        }
    }

    /**
     * Does nothing if the mode is unchanged. It compares the method before and after so
     * eventInputMethodChange fires only on a real switch. Example: switching from NORMAL with the
     * keyboard to ONLY_VOICE selects the voice button, curInputMethod becomes VOICE, and the event
     * fires with VOICE.
     */
    internal fun configInputMode(mode: InputFeatureMode) {
        if (this.currentInputFeatureMode == mode) return
        this.currentInputFeatureMode = mode
        val oldInputMethod = curInputMethod
        when (mode) {
            InputFeatureMode.NORMAL -> {
                // NORMAL and NORMAL_DOWNGRADE_VOICE reapply the current method to refresh the
                // views. At alpha 0.3, the voice button's click handler shows a toast instead of
                // switching.
                setInputMethod(curInputMethod, false)
                binding.ipVoiceBt.alpha = 1f
                binding.ipVoiceBt.show()
            }

            InputFeatureMode.NORMAL_DOWNGRADE_VOICE -> {
                setInputMethod(curInputMethod, false)
                binding.ipVoiceBt.show()
                binding.ipVoiceBt.alpha = 0.3f
            }

            InputFeatureMode.ONLY_VOICE -> {
                // ONLY_VOICE and ONLY_INPUT force their method and hide the toggle;
                // changeInputMethod then refuses the method they exclude.
                setInputMethod(InputMethod.VOICE, false)
                binding.ipVoiceBt.hide()
            }

            InputFeatureMode.ONLY_INPUT -> {
                setInputMethod(InputMethod.KEYBOARD, false)
                binding.ipVoiceBt.hide()
            }

            else -> Unit
        }
        if (oldInputMethod != curInputMethod) {
            eventConfig?.eventInputMethodChange?.invoke(curInputMethod)
        }
    }

    /**
     * Does nothing if the mode is unchanged. In the call modes, the second element of the pair
     * receives the call button, for example to attach its click handler.
     */
    internal fun configInputSupportStyle(pair: Pair<InputSupportMode, ((View) -> Unit)?>) {
        if (currentInputSupportMode == pair.first) return
        currentInputSupportMode = pair.first
        when (currentInputSupportMode) {
            InputSupportMode.SUPPORT_CALL -> {
                binding.ipCallBt.show()
                binding.ipCallBt.alpha = 1f
                pair.second?.invoke(binding.ipCallBt)
                binding.ipPlaceholderView.hide()
            }

            InputSupportMode.DOWN_GRADE_CALL -> {
                binding.ipCallBt.show()
                binding.ipCallBt.alpha = 0.3f
                pair.second?.invoke(binding.ipCallBt)
                binding.ipPlaceholderView.hide()
            }

            InputSupportMode.SUPPORT_SEND_ALLOW_SHOWN -> {
                binding.ipCallBt.hide()
                binding.ipSendBt.show()
                binding.ipPlaceholderView.show()
            }

            InputSupportMode.SUPPORT_KEYBOARD_HIDE_NOT_SHOW_SEND_BT -> {
                binding.ipCallBt.hide()
                // Send button visibility here depends on the keyboard at call time; later calls to
                // changeSendBtnStatus keep it current.
                if (isKeyBordShown()) {
                    binding.ipSendBt.show()
                } else {
                    binding.ipSendBt.hide()
                }
                binding.ipPlaceholderView.hide()
            }

            else -> {
                binding.ipCallBt.hide()
                binding.ipPlaceholderView.hide()
            }
        }
    }

    internal fun configEditMode(mode: EditFeatureMode) {
        if (this.currentEditFeatureMode == mode) return
        this.currentEditFeatureMode = mode
    }

    internal fun configMaxInputCount(count: Int) {
        // Replaces every existing filter on the edit box with this single length limit.
        binding.ipInputEt.filters = arrayOf<InputFilter>(LengthInputFilter(count, "已达到字数上限"))
    }

    fun configTracker(tracker: InputTracker) {
        this.tracker = tracker
    }

    /**
     * needChangeSoft marks a user-driven switch in InputSp and opens the keyboard or voice panel.
     * The selection changes only when it differs from the method it already encodes.
     */
    private fun setInputMethod(inputMethod: InputMethod, needChangeSoft: Boolean = true) {
        if (needChangeSoft) InputSp.userChangedMethod()
        if (curInputMethod != inputMethod) {
            binding.ipVoiceBt.isSelected = inputMethod.isVoice()
        }
        when (inputMethod) {
            InputMethod.KEYBOARD -> {
                binding.pressTalkTv.hide()
                val editText = binding.ipInputEt
                editText.hint = hintText
                // Restores the text kept in content, so a voice-and-back switch keeps a typed
                // draft.
                editText.setText(content)
                editText.show()
                if (needChangeSoft) showSoft()
                // Binding the touch handling of ipInputBtn again for each method gives it
                // keyboard-mode or voice-mode behavior.
                voiceLongPressInputManager.bindEditOnTouchListener(binding.ipInputBtn, this) { editInputClick() }
            }

            InputMethod.VOICE -> {
                // VOICE always closes the keyboard and records HIDE_BY_CHANGE_INPUT_METHOD, if the
                // box was still editable.
                hideSoft(KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD)
                binding.ipInputEt.makeInvisible()
                binding.pressTalkTv.show()
                if (needChangeSoft) showVoice()
                voiceLongPressInputManager.bindVoiceOnTouchListener(binding.ipInputBtn, this)
            }

            else -> Unit
        }
    }

    /**
     * Does nothing while the box is expanded, so normal typing is not interrupted. Otherwise it
     * tracks the tap and opens voice or the keyboard, following the voice button.
     */
    fun editInputClick() {
        if (isEditable) return
        if (binding.ipVoiceBt.isSelected) {
            tracker?.onInputAreaClick("press_speak")
            showVoice()
        } else {
            tracker?.onInputAreaClick("click_text_box", recHint)
            showSoft()
        }
    }

    private fun initActionImage() {
        val actionImage = binding.ipVoiceBt
        // Shared by the touch manager and the click listener, so a tap and a click run the same
        // logic.
        val clickHandler: (View) -> Unit = {
            if (currentInputFeatureMode == InputFeatureMode.NORMAL_DOWNGRADE_VOICE) {
                ToastManager.show(context.getString(R.string.resource_call_common_priority_toast))
            } else {
                // The selection is toggled first, so newMode describes the state after the tap.
                actionImage.isSelected = !actionImage.isSelected
                val newMode = if (actionImage.isSelected) InputMethod.VOICE else InputMethod.KEYBOARD
                ALog.i(TAG, "Check Change tag: ${actionImage.tag}, currentMode=${newMode.name}, isContentEmpty=${content.isNullOrEmpty()} ")
                // A tag of true skips the switch, tracking, saving and event for this tap. The tag
                // is cleared afterwards in either case.
                if (actionImage.tag != true) {
                    tracker?.onInputAreaClick("change_input_mode", inputMethod = newMode)
                    setInputMethod(newMode)
                    InputSp.recordInputMethod(newMode)
                    eventConfig?.eventInputMethodChange?.invoke(newMode)
                }
                actionImage.tag = null
            }
        }
        voiceLongPressInputManager.bindEditOnTouchListener(actionImage, this, clickHandler)
        actionImage.setClickListener { clickHandler(it) }
    }

    private fun initInputVoice() {
        //长按事件回调
        longPressVoiceIntentListener = object : LongPressVoiceIntentListener {
            override fun onTaskPrepare(taskID: String, conId: String, saveFilePath: String) {
                ALog.i(TAG, "onTaskPrepare taskID:$taskID conId:$conId saveFilePath:$saveFilePath")
                // A task prepared from outside starts recognition only while the keyboard is
                // closed.
                if (!keyboardManager.isKeyboardShown()) { //没有打开键盘的录音时候才会弹出来
                    ALog.i(TAG, "onTaskPrepare: start")
                    // Defaults to "zh" when no ASR configuration or language is set.
                    voiceLongPressInputManager.startASR(
                        this@InputView,
                        voiceView,
                        taskID,
                        conId,
                        asrConfig?.defaultASRLanguage ?: "zh",
                        saveFilePath
                    )
                }
            }
        }
        // Each listener callback logs and tracks, then forwards to the matching asrConfig handler.
        // With a null asrConfig, events are only logged and tracked.
        voiceLongPressInputManager = ASRInputManager(context).apply {
            listener = object : IVoiceLongPressListener {
                override fun onActionPress() {
                    ALog.i(TAG, "[asr] onActionPress")
                    val clickValue = if (curInputMethod.isKeyboard()) {
                        "long_press_click"
                    } else {
                        "press_speak"
                    }
                    tracker?.onInputAreaClick(clickValue)
                    // With autoASR on, recognition starts at once under a random UUID. Otherwise
                    // an external handler can start it through
                    // longPressVoiceIntentListener.onTaskPrepare with its own IDs.
                    if (asrConfig?.autoASR == true) {
                        ALog.i(TAG, "onActionPress: autoASR")
                        startASR(
                            this@InputView,
                            voiceView,
                            UUID.randomUUID().toString(),
                            asrLanguage = asrConfig?.defaultASRLanguage ?: "zh"
                        )
                    }
                    asrConfig?.onActionPress?.invoke(longPressVoiceIntentListener)
                }

                override fun onActionCancel(uuid: String) {
                    ALog.i(TAG, "[asr] onActionCancel uuid:$uuid")
                    tracker?.onInputAreaClick("press_release")
                    // Cancels or submits the task before the external handler is told, so that
                    // handler runs after the manager has acted.
                    cancelASR(uuid)
                    asrConfig?.onActionCancel?.invoke(uuid)
                }

                override fun onActionUp(uuid: String) {
                    ALog.i(TAG, "[asr] onActionUp uuid:$uuid")
                    tracker?.onInputAreaClick("press_send")
                    submitASR(uuid)
                    asrConfig?.onActionUp?.invoke(uuid)
                }

                override fun onFinalResult(text: String, path: String, uuid: String) {
                    ALog.i(TAG, "[asr] onFinalResult text:$text, path:$path, uuid:$uuid")
                    asrConfig?.asrSuccess?.invoke(text, path, uuid)
                }

                override fun onEmptyResult(uuid: String) {
                    ALog.i(TAG, "[asr] onEmptyResult uuid:$uuid")
                    asrConfig?.asrEmpty?.invoke(uuid)
                }

                override fun onErrorResult(uuid: String, path: String) {
                    ALog.i(TAG, "[asr] onErrorResult path:$path uuid:$uuid")
                    asrConfig?.asrFail?.invoke(uuid, path)
                }

                override fun noPermissionShow() {
                    ALog.i(TAG, "[asr] noPermissionShow")
                    asrConfig?.noPermission?.invoke()
                }

                override fun gotToSettings() {
                    ALog.i(TAG, "[asr] gotToSettings")
                    asrConfig?.gotoSetting?.invoke()
                }

                override fun cancelPermission() {
                    ALog.i(TAG, "[asr] cancelPermission")
                    asrConfig?.cancelPermission?.invoke()
                }
            }
        }
    }

    private fun initSendText() {
        val sendEditText = binding.ipInputEt
        // Saves the original key listener so changeEditStatus can remove it when collapsing and
        // put it back when expanding.
        keyListener = sendEditText.keyListener
        // Collapses at once without a post, because no layout has happened yet.
        changeEditStatus(false, false)
        voiceLongPressInputManager.bindEditOnTouchListener(sendEditText, this) { editInputClick() }
        sendEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeSendBtnStatus(isEditable)
                // content becomes the full text, or an empty string when the text is null or
                // empty.
                content = s.takeIf { !it.isNullOrEmpty() }?.run { sendEditText.text?.toString() } ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // The IME send key goes through the send button's click, so there is one sending path.
        sendEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 需要不展示发送按钮时，单独处理事件
                if (currentInputSupportMode != InputSupportMode.SUPPORT_SEND_ALLOW_SHOWN && (sendEditText.text?.toString() ?: "").trim().isEmpty()) {
                    return@setOnEditorActionListener true
                }
                binding.ipSendBt.performClick()
                true
            } else {
                false
            }
        }
    }

    private fun initSendBtn() {
        val iconImage = binding.ipSendBt
        // A selected button, or the SUPPORT_SEND_ALLOW_SHOWN mode, sends. Otherwise the button
        // acts as a mode toggle by clicking the voice button.
        iconImage.setClickListener {
            ALog.i(TAG, "Send button click. CurrentMode=${curInputMethod.name}, " +
                "isSelected=${iconImage.isSelected}, contentEmpty=${content.isNullOrEmpty()}")
            val showSend = iconImage.isSelected || currentInputSupportMode == InputSupportMode.SUPPORT_SEND_ALLOW_SHOWN
            if (showSend) {
                // The keyboard is hidden before sending, so the status is recorded as
                // HIDE_BY_SEND_MSG while the box is still editable.
                hideSoft(KeyboardHideStatus.HIDE_BY_SEND_MSG)
                // Blank text with a recommended hint sends the hint and keeps the text. Any other
                // case sends the trimmed text, which may be empty in SUPPORT_SEND_ALLOW_SHOWN, and
                // then clears the box.
                if (binding.ipInputEt.text?.toString()?.trim().isNullOrEmpty() && recHint != null) {
                    recHint?.let { eventConfig?.eventRecHintSend?.invoke(it) }
                } else {
                    eventConfig?.eventMsgSend?.invoke(binding.ipInputEt.text?.toString()?.trim() ?: "")
                    binding.ipInputEt.setText("")
                    content = ""
                }

                // Send tracking happens only when no hints view is attached.
                if (hintsView == null) {
                    tracker?.onInputAreaClick("send_text_box", recHint)
                }
            } else {
                binding.ipVoiceBt.performClick()
                hideSoft(KeyboardHideStatus.HIDE_BY_CHANGE_INPUT_METHOD)
            }
        }
    }

    private fun setupAnimCallback() {
        configureInsetsAnimation {
            // hideStatus stays HIDE_UNKNOWN for every real animation. hasCallStart drops progress
            // frames that arrive before start or after end.
            var hideStatus = KeyboardHideStatus.HIDE_UNKNOWN
            var hasCallStart = false
            setOnPrepare { animation ->
                animCallback?.onPrepareAction?.invoke(animation, hideStatus)
            }
            setOnStart { animation, bounds ->
                animCallback?.onStartAction?.invoke(animation, bounds, hideStatus)
                hasCallStart = true
                // Bounds and insets are returned unchanged, so the animation is observed but never
                // consumed.
                bounds
            }
            setOnProgress { insets, runningAnimations ->
                if (hasCallStart) {
                    animCallback?.onProgressAction?.invoke(insets, runningAnimations, hideStatus)
                }
                insets
            }
            setOnEnd { animation ->
                animCallback?.onEndAction?.invoke(animation, hideStatus)
                hasCallStart = false
            }
        }
    }

    /**
     * 键盘动画callback
     */
    internal var animCallback: SoftInputAnimWrapper? = null

    /**
     * The flag means expanded for typing. Nothing happens if it matches isEditable. collapseHeight
     * is captured before the expansion changes bottomLayout.
     */
    internal fun changeEditStatus(isKeyboardShown: Boolean, needPostDelay: Boolean = true) {
        ALog.i(TAG, "changeEditStatus: isEditable=$isEditable isKeyboardShown=$isKeyboardShown needPostDelay=$needPostDelay keyListener=$keyListener")
        if (isEditable == isKeyboardShown) return

        if (isKeyboardShown && paddingBottom == 0) {
            collapseHeight = binding.bottomLayout.height
        }

        isEditable = isKeyboardShown
        binding.ipInputEt.run {
            // Focus, clickability and the key listener all follow the flag. With a null key
            // listener the text cannot be edited while collapsed, and it is cut off with an
            // ellipsis.
            isFocusable = isKeyboardShown
            isClickable = isKeyboardShown
            isFocusableInTouchMode = isKeyboardShown
            ellipsize = if (isKeyboardShown) null else TextUtils.TruncateAt.END
            this@InputView.keyListener?.also {
                keyListener = if (isKeyboardShown) it else null
            }
            // 收起时只保留单行，展开时恢复最大行数
            val runnable = {
                maxLines = if (isKeyboardShown) editMaxLine else 1
            }
            // With needPostDelay, the line-limit change waits for the next frame; errors are only
            // logged.
            safeRun({
                if (needPostDelay) post { runnable() } else runnable()
            }, onError = {
                ALog.e(TAG, "changeEditStatus runnable error: $it")
            })
        }

        if (!isKeyboardShown) {
            // Collapsing always clears focus and hides the keyboard as well.
            keyboardManager.clearFocusAndHide()
        }
        changeSendBtnStatus(isKeyboardShown)
    }

    /**
     * Example: the keyboard is shown, the text is empty and a hint is set, so the button is
     * selected and shown in KEYBOARD mode. The keyboard is hidden and the text is "  ", so
     * trimming gives no content and, in NORMAL support mode, the button is hidden.
     */
    fun changeSendBtnStatus(isKeyboardShown: Boolean) {
        val iconImage = binding.ipSendBt
        val hasContent = hasContent()
        // 键盘弹出时，有推荐提示也可发送
        iconImage.isSelected = if (isKeyboardShown) hasContent || recHint != null else hasContent
        if (!isKeyboardShown && currentInputSupportMode == InputSupportMode.SUPPORT_KEYBOARD_HIDE_NOT_SHOW_SEND_BT) {
            iconImage.hide()
        } else if (currentInputSupportMode == InputSupportMode.SUPPORT_SEND_ALLOW_SHOWN ||
            curInputMethod == InputMethod.KEYBOARD && (iconImage.isSelected || hasContent)
        ) {
            iconImage.show()
        } else {
            iconImage.hide()
        }

        // The voice toggle gives way to the send button while typed content exists. It comes back
        // only if the feature mode is normal, so the ONLY modes keep it hidden.
        if (hasContent && curInputMethod == InputMethod.KEYBOARD) {
            binding.ipVoiceBt.hide()
        } else if (currentInputFeatureMode.isNormal()) {
            binding.ipVoiceBt.show()
        }
    }

    private fun showSoft() {
        ALog.i(TAG, "showSoft")
        // The handler runs before the box expands, so it sees the collapsed state.
        eventConfig?.eventBeforeKeyboardShown?.invoke()
        changeEditStatus(isKeyboardShown = true)
        keyboardManager.showKeyboard()
    }

    fun hideSoft(status: KeyboardHideStatus = KeyboardHideStatus.HIDE_UNKNOWN) {
        ALog.i(TAG, "hideSoft: status=$status")
        // Must run before changeEditStatus(false), because changeHideStatus writes only while
        // isEditable is still true.
        changeHideStatus(status)
        keyboardManager.hideKeyboard()
        changeEditStatus(isKeyboardShown = false)
    }

    private fun changeHideStatus(keyboardHideStatus: KeyboardHideStatus) {
        if (isEditable) {
            this.keyboardHideStatus = keyboardHideStatus
        }
    }

    private fun showVoice() {
        ALog.i(TAG, "showVoice")
    }

    fun showLogin(isShow: Boolean) {
        // A stub that still has a parent has not been inflated; inflating it removes it from the
        // hierarchy, after which the container is found by ID.
        val loginStub = findViewById<ViewStub>(R.id.login_layout_stub)
        val needInflate = loginStub?.parent != null

        val normalContainer = findViewById<View>(R.id.container_layout)
        if (isShow) {
            val loginContainer: View = if (needInflate) {
                loginStub.inflate()
            } else {
                findViewById<View>(R.id.login_layout_container)
            }

            val inputLoginTv = loginContainer.findViewById<TextView>(R.id.login_tv)
            // The click handler is set again each time the banner is shown.
            inputLoginTv.setClickListener {
                getService(AccountService::class)?.gotoLogin(gotoHomePageAfterLogin)
                tracker?.onInputAreaClick("log_free_question")
            }
            loginContainer.visibility = View.VISIBLE
            loginConfig?.let {
                inputLoginTv.text = it.text
                inputLoginTv.setTextColor(it.textColor)
                inputLoginTv.setTextSize(1, it.textSize.toFloat())
                inputLoginTv.gravity = it.gravity
                inputLoginTv.setBackgroundResource(it.background)
            }
            // INVISIBLE rather than GONE, so the input row keeps its size under the banner.
            normalContainer?.visibility = View.INVISIBLE
        } else {
            // Before the first inflation there is nothing to hide, so only the normal container is
            // made visible.
            if (!needInflate) {
                findViewById<View>(R.id.login_layout_container)?.visibility = View.GONE
            }
            normalContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * True only when the view and its ancestors are shown and part of it is on screen.
     */
    fun View.isActuallyVisible(): Boolean {
        if (!isShown) return false
        val rect = Rect()
        return getGlobalVisibleRect(rect) && !rect.isEmpty
    }

    //=================================================WindowsCallback===============================================================
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val isKeyboardShown = keyboardManager.isImeVisible(WindowInsetsCompat.toWindowInsetsCompat(insets))
        ALog.i(
            TAG, "onApplyWindowInsets\n" +
                "viewVisible: ${isActuallyVisible()}\n" +
                "isEditable: $isEditable\n" +
                "isVisible=${WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(WindowInsetsCompat.Type.ime())}\n" +
                "isAnimating=$isAnimating\n" +
                "isFocusable=${keyboardManager.hasFocus()}\n" +
                "isKeyBordShown=$isKeyboardShown\n" +
                "currentMethod=${curInputMethod.name}\n" +
                "isCheck=${binding.ipVoiceBt.isSelected}"
        )
        // In the expanded, focused, idle state, the box follows IME visibility and one replayed
        // callback sequence reports the current insets.
        if (isEditable && !isAnimating && keyboardManager.hasFocus()) {
            ALog.i(TAG, "do change edit")
            val isShown = WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(WindowInsetsCompat.Type.ime())
            if (isShown != isEditable) {
                changeEditStatus(isKeyboardShown = isShown)
            }
            val animation = WindowInsetsAnimationCompat(WindowInsetsCompat.Type.ime(), null, 160L)
            val ime = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.ime())
            val bounds = Insets.of(
                Rect(ime.left, ime.top, ime.right, ime.bottom)
            )

            animCallback?.onPrepareAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
            animCallback?.onStartAction?.invoke(animation, WindowInsetsAnimationCompat.BoundsCompat(bounds, bounds), KeyboardHideStatus.HIDE_UNKNOWN)
            animCallback?.onProgressAction?.invoke(WindowInsetsCompat.toWindowInsetsCompat(insets), ArrayList(), KeyboardHideStatus.HIDE_UNKNOWN)
            animCallback?.onEndAction?.invoke(animation, KeyboardHideStatus.HIDE_UNKNOWN)
        } else if (isKeyboardShown) {
            // 语音模式或不可编辑时键盘弹出，则隐藏键盘
            if ((binding.ipVoiceBt.isSelected || !isEditable) && isShown && isActuallyVisible()) {
                ALog.i(TAG, "try hide keyboard.")
                keyboardManager.forceHideKeyboard()
            }
        }
        return super.onApplyWindowInsets(insets)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Redraws so the white strip follows a new bottom padding.
        invalidate()
    }

    /**
     * The strip is drawn before the children, so they paint over it. Example: height 300 and
     * paddingBottom 80 fill the band from y=220 to y=300.
     */
    override fun onDraw(canvas: Canvas) {
        val state = canvas.save()
        paddingBgRect.left = 0
        paddingBgRect.top = height - paddingBottom
        paddingBgRect.right = width
        paddingBgRect.bottom = height
        canvas.drawRect(paddingBgRect, paddingPaint)
        canvas.restoreToCount(state)
        super.onDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        // Stops the hint animation, dismisses and releases the speech manager, and removes the
        // keyboard layout listener before detaching.
        recHintAnim?.cancel2()
        voiceLongPressInputManager.dismissVoiceView(voiceView)
        voiceLongPressInputManager.recycler()
        softKeyboardListener?.removeLayoutListener()
        super.onDetachedFromWindow()
    }
    //=================================================WindowsCallback END===============================================================

    fun refreshLogin() {
        showLogin(!AccountServiceWrapper.isLogin())
    }

    fun refreshYoungMode() {
        // The input is refreshed only when InputSp reports that it adjusted the stored method.
        if (InputSp.adjustYoungInputMethod()) {
            refreshInput()
        }
    }

    fun keyboardPopup() {
        // Ignored in voice mode or when logged out.
        if (binding.ipVoiceBt.isSelected || !AccountServiceWrapper.isLogin()) return
        showSoft()
    }

    fun keyboardHide(hideStatus: KeyboardHideStatus = KeyboardHideStatus.HIDE_EXTERNAL) = hideSoft(hideStatus)

    fun setTextHint(hint: String) {
        // Cancels a pending fade so it cannot overwrite this hint later. It clears recHint and
        // restores full alpha in case a fade stopped midway.
        recHintAnim?.cancel2()
        hintText = hint
        recHint = null
        binding.ipInputEt.hint = hintText
        binding.ipInputEt.alpha = 1f
    }

    /**
     * Fades the box out, swaps the hint and recHint, then fades back in. The new recHint takes
     * effect only at the end of the fade-out, so a send before that uses the old one. When the
     * placeholder content fails RichTextChecker.isValidUrl, the hint is hintText if the default
     * also fails, and the default otherwise.
     */
    fun setRecHint(recHint: PlaceholderOption? = null, defaultValue: String? = recHint?.opt?.optCont) {
        val tempHint = when {
            RichTextChecker.isValidUrl(recHint?.opt?.optCont) -> recHint?.opt?.optCont ?: ""
            !RichTextChecker.isValidUrl(defaultValue) -> hintText
            else -> defaultValue ?: ""
        }
        ALog.i(TAG, "setRectHint hint=$tempHint")
        val anim = animSet {
            playBefore(
                addValueAnimation {
                    prop(1f, 0f) {
                        binding.ipInputEt.alpha = it
                    }
                    doOnEnd {
                        this@InputView.recHint = recHint
                        binding.ipInputEt.hint = tempHint
                    }
                },
                addValueAnimation {
                    prop(0f, 1f) {
                        binding.ipInputEt.alpha = it
                    }
                }
            )
        }
        anim.start2()
        recHintAnim = anim
    }

    fun reset() {
        // Clears the draft and restores the default hint; recHint is left as it is.
        content = ""
        binding.ipInputEt.run {
            hint = hintText
            setText(content)
        }
    }

    fun refreshInput() {
        // Posted so it runs after pending layout. It reapplies the stored method only when it
        // differs from the voice button's state.
        post {
            val method = if (binding.ipVoiceBt.isSelected) InputMethod.VOICE else InputMethod.KEYBOARD
            if (method != InputSp.getInputMethod()) {
                binding.ipVoiceBt.isSelected = InputSp.getInputMethod().isVoice()
                setInputMethod(InputSp.getInputMethod(), false)
                changeSendBtnStatus(isKeyBordShown())
            }
        }
    }

    fun attachHint(hint: IHintsInterceptor) {
        ALog.i(TAG, "attachHint")
        // The hint view is put in place of anything already in inputPanel, and a running enter or
        // exit animation is cancelled first.
        hasHints = true
        clearHintAnim()
        binding.inputPanel.removeAllViews()
        hintsView = hint
        val hintView = hint.viewInstance
        binding.inputPanel.addView(hintView)
        // The height comes from an existing measurement, then the declared attachHintHeight, then
        // measure(0, 0), which measures with UNSPECIFIED specs.
        val height = when {
            hintView.measuredHeight > 0 -> hintView.measuredHeight
            (hint.attachHintHeight > 0) -> hint.attachHintHeight
            else -> {
                hintView.measure(0, 0)
                hintView.measuredHeight
            }
        }
        doHintAnim(
            hintView,
            0f,
            1f,
            0,
            height,
            200L
        )
    }

    /**
     * @param onRemoved 提示视图移除后的回调
     */
    fun detachHint(onRemoved: (() -> Unit)? = null) {
        // hasHints becomes false at once. If no view is attached, onRemoved is never called.
        hasHints = false
        hintsView?.viewInstance?.let { hintView ->
            ALog.i(TAG, "detachHint")
            clearHintAnim()
            // The view shrinks from its current height to 0 and fades out over 150 ms; only then
            // is it removed and hintsView cleared.
            doHintAnim(
                hintView,
                1f,
                0f,
                hintView.height,
                0,
                150L,
                onEnd = {
                    binding.inputPanel.removeView(hintView)
                    hintsView = null
                    onRemoved?.invoke()
                },
            )
        }
    }

    private fun doHintAnim(
        targetView: View,
        fromAlpha: Float,
        toAlpha: Float,
        startHeight: Int,
        endHeight: Int,
        duration: Long,
        interpolator: Interpolator = Interpolators.instance.easeOutInterpolator(),
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onProgress: ((Float) -> Unit)? = null,
    ) {
        // The start alpha and height are set at once, before the animation runs, so the first
        // frame does not show the old size.
        val anim = build {
            targetView.alpha = fromAlpha
            val fromParams = targetView.layoutParams
            fromParams.height = startHeight
            targetView.layoutParams = fromParams
            prop(fromAlpha, toAlpha, duration, interpolator) {
                targetView.alpha = it
            }

            prop(startHeight.toFloat(), endHeight.toFloat(), duration, interpolator) {
                onProgress?.invoke(it)
                // The height is written back through layoutParams so each frame asks for a new
                // layout.
                val params = targetView.layoutParams
                params.height = it.toInt()
                targetView.layoutParams = params
            }
            doOnStart {
                onStart?.invoke()
            }
            doOnEnd {
                // The reference is cleared at the end so clearHintAnim does not cancel a finished
                // animation.
                hintEnterOrExitAnim = null
                onEnd?.invoke()
            }
        }
        anim.start2()
        hintEnterOrExitAnim = anim
    }

    private fun clearHintAnim() {
        // The animation is cancelled only while it is running; the reference is cleared in either
        // case.
        val isDoingAnim = hintEnterOrExitAnim?.getAnimator()?.isRunning
        isDoingAnim?.takeIf { it }?.let {
            hintEnterOrExitAnim?.cancel2()
        }
        hintEnterOrExitAnim = null
    }

    fun showCameraBtn(onClick: () -> Unit) {
        binding.ipCameraBtn.show()
        binding.ipCameraBtn.setClickListener { onClick() }
    }

    fun hideCameraBtn() {
        binding.ipCameraBtn.hide()
        // Replaces the click handler with an empty one, so a hidden button no longer calls the
        // earlier callback.
        binding.ipCameraBtn.setClickListener { }
    }

    fun getCameraBtn(): View = binding.ipCameraBtn

    fun showStyleBtn(text: String) {
        binding.ipStyleBtn.show()
        binding.ipStyleBtn.text = text
    }

    fun hideStyleBtn() {
        binding.ipStyleBtn.hide()
    }

    fun isKeyBordShown(): Boolean {
        return keyboardManager.isKeyboardShown()
    }

    /**
     * Derived on every read from the voice button's selection, which setInputMethod and the toggle
     * keep current.
     */
    val curInputMethod: InputMethod
        get() = if (binding.ipVoiceBt.isSelected) InputMethod.VOICE else InputMethod.KEYBOARD

    fun getCurrentEditMode(): EditFeatureMode = currentEditFeatureMode
    fun appendInput(text: String) {
        binding.ipInputEt.replaceSelectedText(text)
    }

    fun hasContent(): Boolean {
        // Whitespace-only text counts as empty here, while getContent returns the raw text without
        // trimming.
        return binding.ipInputEt.text?.toString().orEmpty().trim().isNotEmpty()
    }

    fun getContent(): String {
        return binding.ipInputEt.text?.toString() ?: ""
    }

    fun getContentHeight(): Int {
        return binding.bottomLayout.height
    }

    fun getCollapseHeight(): Int {
        // Returns the live height until the first expansion records the collapsed height.
        return if (collapseHeight == 0) getContentHeight() else collapseHeight
    }

    /**
     * 切换输入方式
     *
     * @param inputMethod [InputMethod]
     * @param needChangeSoft 是否需要切换后弹出键盘/语音
     */
    fun changeInputMethod(inputMethod: InputMethod, needChangeSoft: Boolean = true) {
        // Requests for a method that the current feature mode excludes are dropped without
        // persisting or notifying.
        if ((inputMethod.isVoice() && currentInputFeatureMode.isOnlyInput()) ||
            (inputMethod.isKeyboard() && currentInputFeatureMode.isOnlyVoice())
        ) return
        val oldInputMethod = curInputMethod
        setInputMethod(inputMethod, needChangeSoft)
        // The method is saved even if it did not change.
        InputSp.recordInputMethod(inputMethod)
        if (oldInputMethod != inputMethod) { // 只有和当前的输入方式不一致才需要进行消息通知
            eventConfig?.eventInputMethodChange?.invoke(inputMethod)
        }
    }

    /**
     * 切换输入模式
     *
     * @param mode [InputFeatureMode]
     */
    fun changeInputMode(mode: InputFeatureMode) {
        configInputMode(mode)
    }

    /**
     * Both getters return the padding of the rounded container, which configContainer may have
     * changed.
     */
    fun getInputLeftPadding(): Int = binding.shapeLayout.paddingLeft

    fun getInputRightPadding(): Int = binding.shapeLayout.paddingRight
}
