/*
 * Connects a keyboard-aware chat input view to a bound BaseIMViewModel and an EventDispatcher. The
 * init block registers voice-recognition and send callbacks, and each callback wraps its arguments
 * in an InputEvent for handleInputIntent. handleInputIntent turns that event into an ImMessage,
 * lets subclasses rewrite it through processInputEvent or processEvent, and dispatches the result.
 * The keyboard animation hooks push visibility and content height plus keyboard padding into the
 * view model's LiveData. These writes are skipped until bind stores a view model, and the host
 * getters throw if called before their setters.
 */
package com.bytedance.edu.tutor.im.common

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.message.BlankMessage
import com.bytedance.edu.tutor.im.common.message.FileTextMessage
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.message.PlaceholderMessage
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.im.input.DraftInputEvent
import com.bytedance.edu.tutor.im.input.InputEvent
import com.bytedance.edu.tutor.im.input.InputMethodEvent
import com.bytedance.edu.tutor.im.input.LongPressVoiceInputEvent
import com.bytedance.edu.tutor.im.input.PlaceholderEvent
import com.bytedance.edu.tutor.im.input.TextEvent
import com.bytedance.edu.tutor.im.input.VoiceRecordResult
import com.bytedance.edu.tutor.im.input.VoiceTaskEvent
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.edu.tutor.voice.input.TutorInputContainer.InputWay
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.android.agilelogger.ALog

open class CommonChatInputContainer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : TutorInputContainer(context, attrs, defStyleAttr), InputComponent {

  /**
   * Stored as nullable, so getIChatHost throws a NullPointerException if it is called before
   * setIChatHost.
   */
  private var iChatHost: ChatHost? = null
  /**
   * getEventDispatcher throws while this is null, but handleInputIntent uses a safe call, so
   * dispatching is just skipped until a dispatcher is set.
   */
  @JvmField var eventDispatcher: EventDispatcher? = null
  override fun getIChatHost(): ChatHost = iChatHost!!
  override fun setIChatHost(host: ChatHost) { iChatHost = host }
  override fun getEventDispatcher(): EventDispatcher = eventDispatcher!!
  override fun setEventDispatcher(dispatcher: EventDispatcher) { eventDispatcher = dispatcher }

  /**
   * Stays null until bind or a subclass assigns it, and every view model write in the keyboard
   * hooks is skipped while it is null.
   */
  var viewModel: BaseIMViewModel? = null
    protected set

  /**
   * 同步键盘展开状态
   */
  override fun imeAnimOnStart(show: Boolean, hideStatus: KeyboardHideStatus) {
    super.imeAnimOnStart(show, hideStatus)
    // Runs after the base handling and mirrors whether the keyboard is opening or closing.
    viewModel?.mutableIsVisible?.value = show
  }

  override fun imeAnimOnProgress(show: Boolean, height: Float, insets: WindowInsetsCompat, fraction: Float, hideStatus: KeyboardHideStatus) {
    // Keyboard height minus the input view's bottom margin, floored at zero. For example, height
    // 800.6 becomes 800, and with a margin of 120 the padding is 680; a margin larger than the
    // height gives 0.
    val contentPadding = (height.toInt() - inputViewBottomMargin()).coerceAtLeast(0)
    super.imeAnimOnProgress(show, height, insets, fraction, hideStatus)
    ALog.d(TAG, "content height:${getContentHeight()}, padding:$contentPadding")
    // Updated on every animation frame, so observers follow the keyboard as it moves.
    viewModel?.progressData?.value = getContentHeight() + contentPadding
  }

  override fun imeAnimOnEnd(show: Boolean, hideStatus: KeyboardHideStatus) {
    // Uses finalIMEHeight, the height at the end of the animation, read before the base end
    // handling runs.
    val contentPadding = (finalIMEHeight - inputViewBottomMargin()).coerceAtLeast(0)
    super.imeAnimOnEnd(show, hideStatus)
    ALog.d(TAG, "content height:${getContentHeight()}, padding:$contentPadding")
    // When shown, the full content height is used; when hidden, the collapsed height; in both
    // cases the padding is added.
    viewModel?.progressData?.value = (if (show) getContentHeight() else getCollapseHeight()) + contentPadding
  }

  init {
    // Opens a trace section with this id, and the matching MethodCollector.o call at the end of
    // init closes it.
    MethodCollector.i(6162)
    changeInputConfig {
      feature {
        asr {
          // Automatic recognition is turned off for this container.
          autoASR = false
          // Press carries the recording listener and no id, while cancel and up below carry the
          // recording uuid in the text field and no listener.
          press { listener ->
            //呼叫语音录制组件
            handleInputIntent(
              inputIntent = LongPressVoiceInputEvent(
                text = null,
                longPressOption = LongPressOption.PRESS,
                listener = listener
              )
            )
          }
          cancel { uuid ->
            handleInputIntent(
              inputIntent = LongPressVoiceInputEvent(
                text = uuid,
                longPressOption = LongPressOption.CANCEL,
                listener = null
              )
            )
          }
          up { uuid ->
            handleInputIntent(
              inputIntent = LongPressVoiceInputEvent(
                text = uuid,
                longPressOption = LongPressOption.DONE,
                listener = null
              )
            )
          }
          // A successful result is marked finished and carries both the recognized text and the
          // audio path, keyed by uuid as the taskID.
          asrSuccess { text, path, uuid ->
            handleInputIntent(
              inputIntent = VoiceTaskEvent(
                taskID = uuid,
                result = VoiceRecordResult(
                  finished = true,
                  text = text,
                  path = path
                )
              )
            )
          }
          // Nothing was recognized, so the result is unfinished with empty text and path.
          asrEmpty { uuid ->
            handleInputIntent(
              inputIntent = VoiceTaskEvent(
                taskID = uuid,
                result = VoiceRecordResult(
                  finished = false,
                  text = "",
                  path = ""
                )
              )
            )
          }
          // On failure the audio path is kept, but the result is unfinished and the text is empty.
          asrFail { uuid, path ->
            handleInputIntent(
              inputIntent = VoiceTaskEvent(
                taskID = uuid,
                result = VoiceRecordResult(
                  finished = false,
                  text = "",
                  path = path
                )
              )
            )
          }
          /**
           * 语音识别语言
           */
          asrLanguage(asrDefaultLanguage())
        }
        event {
          /**
           * 点击发送文本
           */
          msgSend {
            handleInputIntent(inputIntent = TextEvent(text = it))
          }
          /**
           * 点击发送占位符
           */
          recHintSend {
            handleInputIntent(
              inputIntent = PlaceholderEvent(opt = it)
            )
          }
          /**
           * 切换输入法响应
           */
          inputMethodChange {
            handleInputIntent(
              inputIntent = InputMethodEvent(inputMethod = it)
            )
          }
          /**
           * 展开前回调
           */
          beforeKeyboardShown {
            // Calls every registered pre-open listener in list order.
            keyboardOpenBeforeListeners.forEach { it.invoke() }
          }
        }
      }
    }
    MethodCollector.o(6162)
  }

  /**
   * 绑定 ViewModel 并监听输入面板状态
   */
  override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
    // Stored first so the keyboard hooks start reporting to this view model.
    this.viewModel = viewModel
    padAdapterType = viewModel.adapterType
    // Pad adaptation is enabled only when the view model reports isInitialLoad, and adaptPadViews
    // then applies the settings to this view.
    enablePadAdapter = viewModel.isInitialLoad
    adaptPadViews(this)
    // The observation is tied to lifecycleOwner. NORMAL restores defaultEnableInput, FORBID
    // disables input and passes the status text, and a null or other status leaves input
    // unchanged.
    viewModel.inputPanelStatusData.observe(lifecycleOwner) {
      when (it?.status) {
        InputPanelStatus.NORMAL -> enableInput(defaultEnableInput)
        InputPanelStatus.FORBID -> enableInput(false, it?.text)
        else -> {}
      }
    }
  }

  /**
   * 处理输入事件
   */
  protected open fun processInputEvent(inputEvent: ImMessage, inputWay: InputWay): ImMessage {
    // By default the message passes through unchanged; whatever an override returns is what gets
    // dispatched.
    return inputEvent
  }

  protected open fun processEvent(event: LongPressVoiceMessage): LongPressVoiceMessage {
    return event
  }

  /**
   * Hook for input method changes. It does nothing by default, and a BlankMessage is still
   * dispatched afterwards.
   */
  protected open fun onIntentReceived(intent: InputMethodEvent) { }

  fun handleInputIntent(inputIntent: InputEvent) {
    // Text, draft, voice result and placeholder events go through processInputEvent tagged with
    // their InputWay, and long-press events go through processEvent. Input method changes and
    // unknown events produce a BlankMessage.
    val event = when (inputIntent) {
      is TextEvent -> {
        processInputEvent(
          inputEvent = ReplaceableTextMessage(text = inputIntent.text),
          inputWay = InputWay.Text
        )
      }
      is DraftInputEvent -> {
        // A null text or path becomes an empty string, but task must be non-null or this throws.
        processInputEvent(
          inputEvent = FileTextMessage(
            text = inputIntent.text.orEmpty(),
            path = inputIntent.path.orEmpty(),
            task = inputIntent.task!!
          ),
          inputWay = InputWay.Voice
        )
      }
      is VoiceTaskEvent -> {
        processInputEvent(
          inputEvent = InputResultMessage(
            taskID = inputIntent.taskID,
            result = inputIntent.result
          ),
          inputWay = InputWay.Voice
        )
      }
      is PlaceholderEvent -> {
        processInputEvent(
          inputEvent = PlaceholderMessage(
            recOpt = inputIntent.opt
          ),
          inputWay = InputWay.RecHintSend
        )
      }
      is LongPressVoiceInputEvent -> {
        processEvent(
          event = LongPressVoiceMessage(
            text = inputIntent.text,
            longPressOption = inputIntent.longPressOption,
            listener = inputIntent.listener
          )
        )
      }
      is InputMethodEvent -> {
        onIntentReceived(intent = inputIntent)
        BlankMessage()
      }
      else -> BlankMessage()
    }
    // Every branch yields a message, so a BlankMessage is dispatched too; nothing is sent when no
    // dispatcher is set.
    eventDispatcher?.dispatch(event)
  }

  override fun setTracker(tracker: ActionListener) {
    // Adapts ActionListener to InputTracker by forwarding onInputAreaClick to onPlaceholderButton
    // with the same three arguments.
    setTracker(object : InputTracker {
      override fun onInputAreaClick(
        buttonType: String,
        option: PlaceholderOption?,
        method: InputMethod?
      ) {
        tracker.onPlaceholderButton(buttonType, option, method)
      }
    })
  }
}
