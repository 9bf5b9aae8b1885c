/*
 * Hosts the chat input panel in a ConstraintLayout. It inflates the layout and wires the
 * InputView's voice, text and soft-keyboard animation callbacks. Each user action becomes an
 * InputIntent, which dispatchInputIntent maps to an event for eventDispatcher. Window insets set
 * startIMEHeight and finalIMEHeight; the keyboard animation interpolates between them to pad the
 * panel, publish its height to the bound view model, and notify every ExpandListener.
 * bindViewModel must run before the view model's panel state can enable or disable input, and most
 * public methods forward to the InputView found through a per-id view cache.
 */
package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner

import com.bytedance.edu.tutor.im.common.event.ContainerInputEvent
import com.bytedance.edu.tutor.im.common.event.InputEvent
import com.bytedance.edu.tutor.im.common.event.OcrInputEvent
import com.bytedance.edu.tutor.im.common.event.ClearInputEvent
import com.bytedance.edu.tutor.im.common.event.VoiceInputEvent
import com.bytedance.edu.tutor.im.common.event.RecHintSendEvent
import com.bytedance.edu.tutor.im.common.event.VoiceRecordEvent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.input.InputIntent
import com.bytedance.edu.tutor.im.input.TextIntent
import com.bytedance.edu.tutor.im.input.VoiceIntent
import com.bytedance.edu.tutor.im.input.EditIntent
import com.bytedance.edu.tutor.im.input.RecHintIntent
import com.bytedance.edu.tutor.im.input.LongPressIntent
import com.bytedance.edu.tutor.im.input.InputMethodIntent
import com.bytedance.edu.tutor.im.input.AsrResult
import com.bytedance.edu.tutor.im.input.LongPressOption
import com.bytedance.edu.tutor.im.panel.InputASRLanguage
import com.bytedance.edu.tutor.im.panel.InputConfig
import com.bytedance.edu.tutor.im.panel.InputMethod
import com.bytedance.edu.tutor.im.panel.InputView
import com.bytedance.edu.tutor.im.panel.InputHint
import com.bytedance.edu.tutor.im.panel.KeyboardHideStatus
import com.bytedance.edu.tutor.im.panel.configInputView
import com.bytedance.edu.tutor.im.panel.updateInputConfig
import com.bytedance.edu.tutor.im.tracker.InputModeListener
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.onClick
import com.bytedance.edu.tutor.tools.updatePadding
import com.bytedance.edu.tutor.tools.visible
import com.edu.tutor.guix.toast.ToastUtil
import com.ss.android.agilelogger.ALog

import kotlin.math.max

open class CommonInputContainer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), InputComponent {

  // 内部事件处理
  override var eventDispatcher: EventDispatcher? = null

  override var iChatHost: ChatHost? = null
  /**
   * Set only by bindViewModel; until then, keyboard visibility and panel height updates are
   * skipped.
   */
  var viewModel: BaseIMViewModel? = null
    protected set

  /**
   * When true, the action bar sits on top of bottom_container; when false, it sits at the parent
   * bottom with actionBarMarginBottom.
   */
  protected var actionBarLinkSoftPanel = false
  /**
   * Keyboard inset bottom from the previous onApplyWindowInsets call, used as the animation's
   * start height.
   */
  protected var startIMEHeight = 0
  /**
   * Keyboard inset bottom from the latest onApplyWindowInsets call, used as the animation's end
   * height.
   */
  protected var finalIMEHeight = 0
  private var actionBarMarginBottom = 0

  /**
   * The hash code is appended so log lines from different container instances can be told apart.
   */
  private val logTag = "CommonInputContainer${this.hashCode()}"
  // 搜题不可点击时不能点击的样式
  protected val alphaViews = mutableListOf<View>()
  /**
   * Shown by the disabled-state mask's click handler; it is empty while input is enabled.
   */
  protected var unClickToast = ""
  /**
   * Subtracted from the keyboard height before it becomes panel bottom padding, for subclasses
   * whose panel is already raised.
   */
  open fun getInputBottomMargin() = 0
  protected var expandListeners = mutableListOf<ExpandListener>()
  protected var keyboardOpenBeforeListeners = mutableListOf<() -> Unit>()

  override fun onKeyboardHide(hideStatus: KeyboardHideStatus) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.dismissKeyboard(hideStatus)
  }

  /**
   * Passed to wrapInputEvent so subclasses can tell how an input arrived.
   */
  enum class InputWay {
    HintClick,
    CameraOcr,
    Text,
    Voice,
    RecHintSend
  }

  /**
   * Callbacks run once per keyboard animation, in the order prepare, start, progress (repeated),
   * end; only onExpandEnd must be implemented.
   */
  interface ExpandListener {
    fun onExpandPrepare() {}
    fun onExpandStart(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus) {}
    fun onExpandProgress(
      isKeyboardShow: Boolean,
      insets: WindowInsetsCompat,
      progress: Float,
      hideStatus: KeyboardHideStatus
    ) {
    }

    fun onExpandEnd(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus)
  }

  protected var inputView: InputView?

  protected var bgView: View?
  protected var bgMaskInputView: View?
  var actionBarContainer: FrameLayout? = null
    protected set

  /**
   * Only non-null lookups are stored, so a missing id is searched again on every call.
   */
  private val viewCache = mutableMapOf<Int, View>()
  private fun findViewCached(@IdRes resId: Int): View? =
    viewCache[resId] ?: findViewById<View?>(resId)?.also { viewCache[resId] = it }

  init {
    clipChildren = false
    // Inflates into this view, so every findViewCached lookup below depends on the ids in that
    // layout.
    inflate(context, R.layout.view_pd_common_input_container, this)
    inputView = findViewCached(R.id.input_panel_view) as InputView?
    bgView = findViewCached(R.id.input_rl)
    bgMaskInputView = findViewCached(R.id.input_bg_mask)
    actionBarContainer = findViewCached(R.id.action_bar_container) as FrameLayout?

    // 搜题当不能点击时底下的背景输入框
    alphaViews.add(findViewCached(R.id.input_panel_view) as InputView)

    (findViewCached(R.id.input_panel_view) as InputView).configInputView {
      ui {
        container {
          coverView(R.drawable.add_mask)
        }
      }
      feature {
        asr {
          // The voice button is turned off here, but the long-press and recognition callbacks
          // below are still registered.
          useVoice = false

          // Voice callbacks become LongPressIntent (PRESS, CANCEL, DONE) or EditIntent; only the
          // press carries the listener, and later steps are matched by uuid.
          onVoiceLongPress { listener ->
            dispatchInputIntent(
              LongPressIntent(taskId = null, type = LongPressOption.PRESS, onTaskListener = listener)
            )
          }
          onVoiceDrag { uuid ->
            dispatchInputIntent(LongPressIntent(taskId = uuid, type = LongPressOption.CANCEL, onTaskListener = null))
          }
          onVoiceLongPressFinish { uuid ->
            dispatchInputIntent(LongPressIntent(taskId = uuid, type = LongPressOption.DONE, onTaskListener = null))
          }
          // Recognition success carries text and path; failure carries neither; a finished
          // recording without recognition carries only the path.
          onVoiceRecognizeDone { text, path, uuid ->
            dispatchInputIntent(EditIntent(uuid, AsrResult(true, text, path)))
          }
          onVoiceRecognizeFail { uuid ->
            dispatchInputIntent(EditIntent(uuid, AsrResult(false, "", "")))
          }
          onVoiceRecordDone { uuid, path ->
            dispatchInputIntent(EditIntent(uuid, AsrResult(false, "", path)))
          }

          onAsrLanguage(getInputLanguage())
        }
        event {
          onTextChange { msg ->
            dispatchInputIntent(TextIntent(msg))
          }
          onRecHintSend { recHint ->
            dispatchInputIntent(RecHintIntent(recHint))
          }
          onInputModeChange { inputMethod ->
            dispatchInputIntent(InputMethodIntent(inputMethod))
          }
          // Runs every listener registered through addKeyboardOpenBeforeListener when the input is
          // clicked.
          onInputClick {
            keyboardOpenBeforeListeners.forEach { listener ->
              listener.invoke()
            }
          }
        }
        softInputAnim {
          onPrepare { _, _ ->
            ALog.i(logTag, "softInputAnim onPrepare.")
            onSoftInputStart()
            expandListeners.forEach {
              it.onExpandPrepare()
            }
          }

          // Snapshots taken at onStart so insets arriving mid-animation do not shift the
          // interpolation endpoints.
          var imeEndHeight = 0
          var imeStartHeight = 0

          // Reads the keyboard state after the animation has started; the same flag is passed to
          // onInputEnabledChanged and the view model, and bounds are returned unchanged.
          onStart { _, bounds, hideStatus ->
            imeEndHeight = finalIMEHeight
            imeStartHeight = startIMEHeight
            val isKeyboardShow = isKeyboardShowing()
            ALog.i(
              logTag,
              "softInputAnim onStart isKeyboardShow=$isKeyboardShow hideStatus=$hideStatus.",
            )
            onInputEnabledChanged(isKeyboardShow)
            notifyKeyboardVisible(isKeyboardShow, hideStatus)
            expandListeners.forEach {
              it.onExpandStart(isKeyboardShow, hideStatus)
            }
            bounds
          }
          onProgress { insets, runningAnimations, hideStatus ->
            val runningAnimation = runningAnimations.getOrNull(0)
            // 动画执行的百分比
            val progress = runningAnimation?.interpolatedFraction ?: 0f
            // Example: with start 0 and end 800, progress 0.25 gives 0 + 800 × 0.25 = 200.
            val currentIMEHeight = imeStartHeight + (imeEndHeight - imeStartHeight) * progress
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            ALog.i(
              logTag,
              "softInputAnim onProgress ime.bottom=$imeBottom progress=$progress currentIMEHeight=$currentIMEHeight startIMEHeight=$imeStartHeight finalIMEHeight=$imeEndHeight isKeyboardShow=${isKeyboardShowing()} hideStatus=$hideStatus "
            )
            onImeProgress(isKeyboardShowing(), currentIMEHeight, insets, progress, hideStatus)
            expandListeners.forEach {
              it.onExpandProgress(isKeyboardShowing(), insets, progress, hideStatus)
            }
            // Insets are returned unchanged, so this callback only observes them.
            insets
          }
          onEnd { _, hideStatus ->
            val isKeyboardShow = isKeyboardShowing()
            ALog.i(
              logTag,
              "softInputAnim onEnd isKeyboardShow=$isKeyboardShow hideStatus=$hideStatus.",
            )
            // Applies the exact final height, so any rounding from progress steps does not remain.
            onImeAnimEnd(isKeyboardShow, hideStatus)
            expandListeners.forEach {
              it.onExpandEnd(isKeyboardShow, hideStatus)
            }
          }
        }
        // The first three hooks are overridable methods; isOutSideFunc is read once here, so an
        // override must return its function at construction time.
        touchInterceptConfig(
          { handleOutsideTouch(it) },
          { onTouchOverlapView(it) },
          { shouldInterceptTouch(it) },
          isOutSideFunc
        )
      }
    }

    // 搜题禁用状态Mask
    findViewCached(R.id.ip_mask_view)!!.onClick {
      // The mask covers the panel while input is disabled, so taps land here and show the current
      // reason.
      ToastUtil.show(unClickToast)
    }
    (findViewCached(R.id.input_panel_view) as InputView).post {
      changeActionBarMarginBottom((findViewCached(R.id.input_panel_view) as InputView).height)
    }
  }

  protected open fun getInputLanguage() = InputASRLanguage.ZH

  fun getIpContainerMaskView(): View? {
    return findViewCached(R.id.ip_mask_view)
  }

  fun getInputMaskView(): View? {
    return bgMaskInputView
  }

  override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
    ALog.i(
      logTag,
      "onApplyWindowInsets: ime:{ " +
        "isVisible=${WindowInsetsCompat.toWindowInsetsCompat(insets).isVisible(WindowInsetsCompat.Type.ime())}, " +
        "bottom=${
          WindowInsetsCompat.toWindowInsetsCompat(insets)
            .getInsets(WindowInsetsCompat.Type.ime()).bottom
        }" +
        " }\n" +
        "navigationBar:{ " +
        "isVisible=${
          WindowInsetsCompat.toWindowInsetsCompat(insets)
            .isVisible(WindowInsetsCompat.Type.navigationBars())
        }, " +
        "bottom=${
          WindowInsetsCompat.toWindowInsetsCompat(insets)
            .getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        }" +
        " }",
    )
    // Shifts the previous end height into the start slot before reading the new one. Example: a
    // closed keyboard (0) opening to 800 gives start 0 and final 800.
    startIMEHeight = finalIMEHeight
    finalIMEHeight =
      WindowInsetsCompat.toWindowInsetsCompat(insets)
        .getInsets(WindowInsetsCompat.Type.ime())
        .bottom
    return super.onApplyWindowInsets(insets)
  }

  protected open fun onSoftInputStart() {}

  protected open fun notifyKeyboardVisible(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus) {
    // 通知键盘显示或隐藏
    viewModel?.keyboardShow?.value = isKeyboardShow
  }

  /**
   * Called on every animation frame with the interpolated keyboard height.
   */
  protected open fun onImeProgress(
    isKeyboardShow: Boolean,
    currentIMEHeight: Float,
    insets: WindowInsetsCompat,
    progress: Float,
    hideStatus: KeyboardHideStatus
  ) {
    // Clamped at zero. Example: a height of 200 and a margin of 300 gives 0 padding instead of
    // -100.
    val padding = max(0, currentIMEHeight.toInt() - getInputBottomMargin())
    (findViewCached(R.id.input_panel_view) as InputView).updatePadding(bottom = padding)

    // 通知面板高度变化
    viewModel?.inputPanelHeight?.value = getContentHeight() + padding
  }

  protected open fun onImeAnimEnd(isKeyboardShow: Boolean, hideStatus: KeyboardHideStatus) {
    val padding = max(0, finalIMEHeight - getInputBottomMargin())
    ALog.i(
      logTag,
      "imeAnimOnEnd finalIMEHeight=$finalIMEHeight inputViewBottomMargin=${getInputBottomMargin()} padding=$padding contentHeight=${getContentHeight()} collapseHeight=${getCollapseHeight()} bottomPadding=${(findViewCached(R.id.input_panel_view) as InputView?)?.paddingBottom}"
    )
    (findViewCached(R.id.input_panel_view) as InputView).updatePadding(bottom = padding)
    // A shown keyboard uses the full content height; a hidden one uses the collapsed height, each
    // plus the final padding.
    viewModel?.inputPanelHeight?.value =
      (if (isKeyboardShow) getContentHeight() else getCollapseHeight()) + padding
  }

  /**
   * Always returns false, so the touch is never consumed; when the keyboard is up, it is hidden
   * after a 50 ms delay.
   */
  protected open fun handleOutsideTouch(event: MotionEvent): Boolean {
    if (isKeyboardShowing()) {
      postDelayed({
        onKeyboardHide(KeyboardHideStatus.HIDE_BY_CLICK_OUT)
      }, 50)
      return false
    }
    return false
  }

  protected fun updateActionBarLink(linkSoftPanel: Boolean) {
    // Skips the layout update when the mode is unchanged.
    if (actionBarLinkSoftPanel == linkSoftPanel) {
      return
    }
    actionBarLinkSoftPanel = linkSoftPanel
    updateActionBarParams()
  }

  /**
   * The margin is stored even if the layout is skipped, and takes effect the next time
   * updateActionBarParams runs while the bar is visible; delayLayout posts the update to the
   * action bar's queue.
   */
  fun changeActionBarMarginBottom(marginBottom: Int, delayLayout: Boolean = false) {
    this.actionBarMarginBottom = marginBottom
    if (delayLayout) {
      (findViewCached(R.id.action_bar_container) as FrameLayout).post {
        updateActionBarParams()
      }
    } else {
      updateActionBarParams()
    }
  }

  private fun updateActionBarParams() {
    // A GONE action bar keeps its old constraints.
    if ((findViewCached(R.id.action_bar_container) as FrameLayout).visibility == View.GONE) {
      return
    }
    val actionBar = findViewCached(R.id.action_bar_container) as FrameLayout
    val layoutParams = actionBar.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.let {
      // Exactly one bottom constraint is set in each branch; the other is UNSET so the two anchors
      // do not conflict.
      if (actionBarLinkSoftPanel) {
        it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        it.bottomToTop = (findViewCached(R.id.bottom_container) as ConstraintLayout).id
        it.bottomMargin = 0
      } else {
        it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        it.bottomMargin = actionBarMarginBottom
      }
    }
    // Reassigning the layout params is what triggers the new layout.
    actionBar.layoutParams = layoutParams
  }

  /**
   * Null by default, so no custom outside test is passed to the InputView.
   */
  protected open val isOutSideFunc: ((MotionEvent) -> Boolean)?
    get() = null

  protected open fun onTouchOverlapView(event: MotionEvent): Boolean {
    return false
  }

  protected open fun shouldInterceptTouch(event: MotionEvent): Boolean {
    return false
  }

  /**
   * Pins the background's top to the top of bottom_container.
   */
  protected fun updateBgTopConstraint() {
    bgView?.let { bg ->
      val bgParams = bg.layoutParams as ConstraintLayout.LayoutParams
      bgParams.topToTop = R.id.bottom_container
      bg.layoutParams = bgParams
    }
  }

  final override fun configureInputView(configure: (InputConfig) -> Unit) {
    (findViewCached(R.id.input_panel_view) as InputView).updateInputConfig(configure)
  }

  override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
    this.viewModel = viewModel
    // NORMAL restores defaultEnableInput, FORBID disables input with the state's toast, and null
    // or other statuses change nothing.
    viewModel.inputPanelState.observe(lifecycleOwner) {
      when (it?.status) {
        InputPanelStatus.NORMAL -> {
          applyInputEnabled(defaultEnableInput)
        }
        InputPanelStatus.FORBID -> {
          applyInputEnabled(false, it.toast)
        }
        else -> {
        }
      }
    }
  }

  open fun addKeyboardOpenBeforeListener(listener: () -> Unit) {
    keyboardOpenBeforeListeners.add(listener)
  }

  override fun addExpandListener(expandListener: ExpandListener) {
    this.expandListeners.add(expandListener)
  }

  open fun onInputEnabledChanged(enable: Boolean) {
  }

  /**
   * The enabled state that a NORMAL panel status restores; changing it does not re-apply input
   * state by itself.
   */
  var defaultEnableInput = true
    protected set

  open fun updateDefaultEnableInput(value: Boolean) {
    defaultEnableInput = value
  }

  /**
   * Disabling dims alphaViews and shows the click-catching mask; a null toast is stored as an
   * empty string.
   */
  override fun applyInputEnabled(inputEnabled: Boolean, unClickToast: String?) {
    if (inputEnabled) {
      alphaViews.forEach {
        it.alpha = 1.0F
      }
      findViewCached(R.id.ip_mask_view)!!.gone()
      this.unClickToast = ""
    } else {
      alphaViews.forEach {
        it.alpha = 0.4F
      }
      findViewCached(R.id.ip_mask_view)!!.visible()
      this.unClickToast = unClickToast ?: ""
    }
  }

  protected open fun onInputIntent(intent: InputMethodIntent) {
  }

  /**
   * TextIntent is sent as a VoiceInputEvent with InputWay.Text, VoiceIntent as an OcrInputEvent,
   * EditIntent as a VoiceRecordEvent, and RecHintIntent as a RecHintSendEvent, all passed through
   * wrapInputEvent; LongPressIntent goes through wrapSendEvent.
   */
  fun dispatchInputIntent(inputIntent: InputIntent) {
    val event = when (inputIntent) {
      is TextIntent -> wrapInputEvent(
        VoiceInputEvent(
          inputIntent.text
        ), InputWay.Text
      )
      is VoiceIntent -> wrapInputEvent(
        OcrInputEvent(
          inputIntent.text,
          inputIntent.reason,
          inputIntent.keyword
        ),
        InputWay.Voice
      )
      is EditIntent -> wrapInputEvent(
        VoiceRecordEvent(
          inputIntent.taskId,
          inputIntent.asrResult
        ), InputWay.Voice
      )
      is RecHintIntent -> wrapInputEvent(RecHintSendEvent(inputIntent.rectHint), InputWay.RecHintSend)
      is LongPressIntent -> wrapSendEvent(
        InputEvent(inputIntent.taskId, inputIntent.type, inputIntent.onTaskListener)
      )
      is InputMethodIntent -> {
        // Input-mode changes go to the subclass hook, and a ClearInputEvent is dispatched in their
        // place.
        onInputIntent(inputIntent)
        ClearInputEvent()
      }
      else -> ClearInputEvent()
    }
    // Exactly one event goes out per intent, including ClearInputEvent for any unmatched type.
    eventDispatcher?.dispatch(event)
  }

  protected open fun wrapSendEvent(event: InputEvent): InputEvent {
    return event
  }

  protected open fun wrapInputEvent(inputEvent: ContainerInputEvent, inputWay: InputWay) =
    inputEvent

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Listeners are dropped on detach, so a view that is attached again must register them anew.
    expandListeners.clear()
    keyboardOpenBeforeListeners.clear()
  }

  override fun setTracker(tracker: InputModeListener) {
    (findViewCached(R.id.input_panel_view) as InputView).bindTracker(tracker)
  }

  open fun setHint(hint: String) {
    (findViewCached(R.id.input_panel_view) as InputView).setTextHint(hint)
  }

  open fun setInputClickListener(onClick: () -> Unit) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.setInputClickListener(onClick)
  }

  open fun collapseInput() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.collapseInput()
  }

  fun getCameraBtn() = (findViewCached(R.id.input_panel_view) as InputView?)?.cameraBtn

  open fun expandInput() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.expandInput()
  }

  open fun showKeyboard() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.showKeyboard()
  }

  open fun hideKeyboard() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.hideKeyboard()
  }

  open fun insertText(text: String) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.insertText(text)
  }

  open fun clearInputText() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.clearInputText()
  }

  /**
   * Unlike the other forwarders, this casts without a null check and needs the panel view to
   * exist.
   */
  open fun getInputMethod(): InputMethod {
    return (findViewCached(R.id.input_panel_view) as InputView).getCurInputMethod()
  }

  open fun setRecHint(opt: InputPayload) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.setRecHint(opt, opt.hintOpt?.optCont)
  }

  open fun setRecHint(rectHint: String) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.setRecHint(hint = rectHint)
  }

  open fun isInputPanelVisible(): Boolean {
    // Reports false when the panel view cannot be found; the other getters below likewise fall
    // back to false or 0.
    return (findViewCached(R.id.input_panel_view) as InputView?)?.isInputPanelVisible() ?: false
  }

  fun getContent(): String {
    return (findViewCached(R.id.input_panel_view) as InputView?)?.content ?: ""
  }

  open fun addPanelView(view: InputHint) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.addPanelView(view)
  }

  open fun resetInput() {
    (findViewCached(R.id.input_panel_view) as InputView?)?.resetInput()
  }

  open fun isKeyboardShowing(): Boolean {
    return (findViewCached(R.id.input_panel_view) as InputView?)?.isKeyboardShowing() ?: false
  }

  open fun getContentHeight(): Int {
    return (findViewCached(R.id.input_panel_view) as InputView?)?.getContentHeight() ?: 0
  }

  open fun getCollapseHeight(): Int {
    return (findViewCached(R.id.input_panel_view) as InputView?)?.getCollapseHeight() ?: 0
  }

  override fun setInputMethod(inputMethod: InputMethod, maintainContent: Boolean) {
    (findViewCached(R.id.input_panel_view) as InputView?)?.setInputMethod(inputMethod, maintainContent)
  }

  open fun isInputFocused(): Boolean {
    return (findViewCached(R.id.input_panel_view) as InputView?)?.isInputFocused ?: false
  }
}
