/*
 * A chat input bar that switches between a keyboard mode and a hold-to-talk voice mode, and
 * forwards text, image, voice, hint and state events to an InputEventListener. The init block
 * inflates the layout, restores the stored input method and wires up the voice toggle, the text
 * field, the send button and the VoiceManager callbacks. Tapping the inline field opens an
 * InputDialog whose ImeListener is InputPanelCallback. That callback copies dialog text back into
 * the field and moves customView back from the dialog. Child views are reached through
 * findViewCached, so each id is looked up once.
 */
package com.bytedance.edu.tutor.im.panel

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatToggleButton
import com.bytedance.edu.tutor.anim.dsl.AnimSet
import com.bytedance.edu.tutor.anim.dsl.createAnim
import com.bytedance.edu.tutor.im.input.ImageEvent
import com.bytedance.edu.tutor.im.input.ImageUploadInfo
import com.bytedance.edu.tutor.im.input.InputEventListener
import com.bytedance.edu.tutor.im.input.InputMethodEvent
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.input.InputStateEvent
import com.bytedance.edu.tutor.im.input.LongPressEvent
import com.bytedance.edu.tutor.im.input.LongPressOption
import com.bytedance.edu.tutor.im.input.RecHintEvent
import com.bytedance.edu.tutor.im.input.TextInputEvent
import com.bytedance.edu.tutor.im.input.UploadCallback
import com.bytedance.edu.tutor.im.input.ViewAdjustEvent
import com.bytedance.edu.tutor.im.input.VoiceResult
import com.bytedance.edu.tutor.im.input.VoiceResultEvent
import com.bytedance.edu.tutor.im.text.DialogListeners
import com.bytedance.edu.tutor.im.text.ImeListener
import com.bytedance.edu.tutor.im.text.InputDialog
import com.bytedance.edu.tutor.im.text.UserInputState
import com.bytedance.edu.tutor.im.tools.InputPanelContainerFrameLayout
import com.bytedance.edu.tutor.im.tools.InputStateStore
import com.bytedance.edu.tutor.im.track.InputTracker
import com.bytedance.edu.tutor.im.voice.VoiceCallback
import com.bytedance.edu.tutor.im.voice.VoiceManager
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.fadeIn
import com.bytedance.edu.tutor.tools.fadeOut
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.onClick
import com.bytedance.edu.tutor.tools.scaleIn
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.show
import com.edu.venus.ShapeRelativeLayout
import com.ss.android.agilelogger.ALog

class InputPanelView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

  /**
   * Filled lazily by findViewCached and never cleared, so its entries stay bound to the views
   * inflated in init.
   */
  private val viewCache = mutableMapOf<Int, View>()
  var inputListener: InputEventListener? = null
  private var recHintAnimSet: AnimSet? = null
  private var tracker: InputTracker? = null

  /**
   * Set by the field's TextWatcher, cleared on send, and replaced with trimmed dialog text by
   * onTextUpdated; switchInputMethod writes it back into the field when keyboard mode returns.
   */
  var currentText: CharSequence? = null
  private val logTag = "InputPanelView"

  /**
   * Copied into voiceManager.longPressHeight while voice mode is active; keyboard mode sets that
   * height to 0 instead.
   */
  private var longPressSpeakBottomHeight = 0

  /**
   * Stays 0 until a positive size is set; since setInputAreaTextSize ignores sizes of 0 or less,
   * the re-apply in switchInputMethod does nothing until then.
   */
  private var inputTextSize: Float = 0f

  private var heightChangeCallback: ((Int, Int) -> Unit)? = null

  private var panelExpandCallback: ((Boolean) -> Unit)? = null

  private var panelAdjustCallback: ((Boolean, Int) -> Unit)? = null

  val voiceManager = VoiceManager(context)

  private var inputScene = InputScene.CHAT

  fun setInputScene(scene: InputScene) {
    this.inputScene = scene
  }

  val view: View get() = this

  /**
   * Passed with every LongPressEvent; a saved upload hands its task and conversation ids to
   * voiceManager.
   */
  private val uploader: UploadCallback = object : UploadCallback {
    override fun onUploadSaved(taskId: String, conId: String, saveFilePath: String) {
      voiceManager.onUploadTask(taskId, conId)
    }
  }

  private var hintText = "\u4ec0\u4e48\u90fd\u53ef\u4ee5\u95ee\u6211"

  /**
   * Built on first use, which happens after construction, so the dialogCallback declared below is
   * already assigned by then.
   */
  val inputDialog: InputDialog by lazy {
    InputDialog(context).apply {
      setImeListener(dialogCallback)
      setSendListener(object : DialogListeners.SendListener {
        override fun onSend() {
          // Send tracking is recorded only while no customView is set.
          if (customView == null) {
            tracker?.track(
              "send_text_box",
              this@apply.inputText
            )
          }
        }
      })
    }
  }

  private val dialogCallback: InputPanelCallback = InputPanelCallback(this)

  /**
   * Each accessor is a lambda that goes through the view cache; the !! call sites assume the
   * inflated layout contains these ids.
   */
  private val voiceButton: () -> AppCompatToggleButton? = {
    findViewCached(R.id.ip_voice_bt)
  }

  private val sendButton: () -> AppCompatToggleButton? = {
    findViewCached(R.id.ip_send_bt)
  }

  private val inputText: () -> TextView? = {
    findViewCached(R.id.ip_input_et)
  }

  private val vRoot: () -> RelativeLayout =
    { findViewCached<RelativeLayout>(R.id.ip_input_btn)!! }

  init {
    // attachToRoot is true, so the children become this view's own and findViewById on this panel
    // finds them.
    LayoutInflater.from(context).inflate(
      R.layout.tutor_im_input_panel, this,
      true
    )

    // isFromUser is false, so the stored method is restored without clearing the store or opening
    // the dialog.
    switchInputMethod(InputStateStore.readInputMethod(), false)

    // The checked state is set before the listener below is attached, so restoring it triggers no
    // tracking, saving or dispatch.
    voiceButton()!!.isChecked = InputStateStore.readInputMethod() == InputMethod.VOICE

    voiceButton()!!.setOnCheckedChangeListener { buttonView, isChecked ->
      val method = if (isChecked) {
        InputMethod.VOICE
      } else {
        InputMethod.KEYBOARD
      }
      // A tag of true skips tracking, switching, saving and dispatch for that one change; the tag
      // is cleared after every change, so only a single change is skipped.
      if (buttonView.tag != true) {
        tracker?.track("change_input_mode")
        switchInputMethod(method, true)
        // Saved after switchInputMethod has cleared the store, which it does for user switches.
        InputStateStore.saveInputMethod(method)
        inputListener?.dispatch(InputMethodEvent(method))
      }
      buttonView.tag = null
    }

    inputText()!!.onClick {
      onInputAreaClick()
    }

    inputText()!!.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      // Any text shows the send button in place of the voice button; deleting the last character
      // brings the voice button back.
      override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
          currentText = inputText()!!.text
          sendButton()!!.show()
          voiceButton()!!.hide()
        } else {
          currentText = ""
          sendButton()!!.hide()
          voiceButton()!!.show()
        }
      }
    })

    sendButton()!!.onClick {
      // Dispatches the field's text as it is and then empties the field; the button is only shown
      // while the field holds text.
      inputListener?.dispatch(TextInputEvent(inputText()!!.text?.toString()))
      inputText()!!.text = ""
      currentText = ""
    }

    voiceManager.setCallback(object : VoiceCallback {
      override fun onVoiceStart() {
      }

      override fun onVoiceStop() {
      }

      override fun onVoiceReset() {
      }

      override fun onPressStart() {
        tracker?.track("press_speak")
        inputListener?.dispatch(
          LongPressEvent(
            null,
            LongPressOption.PRESS,
            uploader
          )
        )
      }

      override fun onRecordSend(uuid: String) {
        tracker?.track("speak_send")
        inputListener?.dispatch(
          LongPressEvent(
            uuid,
            LongPressOption.DONE,
            uploader
          )
        )
        // The DONE event is dispatched before voiceManager.send, so listeners see it first.
        voiceManager.send(uuid)
      }

      override fun onRecordCancel(uuid: String) {
        tracker?.track("speak_release")
        inputListener?.dispatch(
          LongPressEvent(
            uuid,
            LongPressOption.CANCEL,
            uploader
          )
        )
        voiceManager.cancel(uuid)
      }

      // The first VoiceResult argument is true only here, where recognized text exists; file
      // results and failures below pass false with empty text, and failures also pass an empty
      // source.
      override fun onVoiceResult(text: String, source: String, uuid: String) {
        inputListener?.dispatch(
          VoiceResultEvent(
            uuid,
            VoiceResult(
              true,
              text,
              source
            )
          )
        )
      }

      override fun onFileResult(uuid: String, source: String) {
        inputListener?.dispatch(
          VoiceResultEvent(
            uuid,
            VoiceResult(
              false,
              "",
              source
            )
          )
        )
      }

      override fun onVoiceFailed(uuid: String) {
        inputListener?.dispatch(
          VoiceResultEvent(
            uuid,
            VoiceResult(
              false,
              "",
              ""
            )
          )
        )
      }
    })
  }

  fun clickVoiceButton() {
    // performClick toggles the checked state, so the switch goes through the listener exactly like
    // a user tap.
    voiceButton()?.performClick()
  }

  fun setVoiceWavesHeight(height: Int) {
    voiceManager.wavesHeight = height
  }

  fun setInputAreaCornerRadius(radius: Int) {
    findViewCached<ShapeRelativeLayout>(R.id.input_area)?.let {
      it.updateShape(cornerRadius = radius)
    }
  }

  fun setInputAreaTextSize(size: Float) {
    if (size > 0) {
      inputTextSize = size
      findViewCached<TextView>(R.id.ip_input_et)?.let {
        // Size is applied in sp.
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
      }
    }
  }

  // Nothing to prepare when the voice panel is entered.
  private fun resetVoicePanel() {
  }

  /**
   * For a user switch the stored method is cleared first; the toggle listener saves the new one
   * right after this returns.
   */
  private fun switchInputMethod(curr: InputMethod, isFromUser: Boolean) {
    if (isFromUser) {
      InputStateStore.clearInputMethod()
    }
    when (curr) {
      InputMethod.KEYBOARD -> {
        findViewCached<TextView>(R.id.press_talk_tv)!!.hide()
        inputText()?.let {
          it.hint = hintText
          it.text = currentText
          it.show()
          it.fadeIn()
        }
        setInputAreaTextSize(inputTextSize)
        if (isFromUser) {
          showInputDialog()
        }
        // Keyboard mode zeroes the long-press height and detaches voice handling from vRoot; voice
        // mode attaches it with longPressSpeakBottomHeight.
        voiceManager.longPressHeight = 0
        voiceManager.detach(vRoot())
      }
      InputMethod.VOICE -> {
        inputText()?.let {
          it.fadeOut()
          it.scaleIn()
        }
        findViewCached<TextView>(R.id.press_talk_tv)!!.show()
        setInputAreaTextSize(inputTextSize)
        if (isFromUser) {
          resetVoicePanel()
        }
        voiceManager.longPressHeight = longPressSpeakBottomHeight
        voiceManager.attach(vRoot())
      }
    }
  }

  var customView: View? = null

  fun setInputHintsAreaAddListener(onAdd: (Boolean) -> Unit) {
    findViewCached<InputPanelContainerFrameLayout>(R.id.ip_input_container)!!
      .setOnChildViewChangedListener { _, added -> onAdd(added) }
  }

  private fun showInputDialog() {
    val tmpLocation = IntArray(2)
    inputText()!!.getLocationOnScreen(tmpLocation)
    // Estimates the space below the field: with a 2400 px screen, the field's top at 2200 and a
    // height of 100, this gives 100.
    val softKeyboardHeight = UiUtil.getScreenHeight(this.context) -
        (tmpLocation[1] + inputText()!!.measuredHeight)
    inputDialog.showInput(
      this.currentText,
      softKeyboardHeight
    )
    // Registered again on each call after showInput. It pins the panel container to customView's
    // height so the container keeps that space, then moves the view into the dialog's container;
    // errors are only logged.
    inputDialog.setDialogShowListener { dialogInputContainer ->
      customView?.let { view ->
        try {
          ALog.i(
            logTag,
            "transCustomView show soft and set height"
          )
          findViewCached<InputPanelContainerFrameLayout>(R.id.ip_input_container)?.setHeight(view.height)
          view.clearAnimation()
          findViewCached<InputPanelContainerFrameLayout>(R.id.ip_input_container)?.removeView(view)
          dialogInputContainer?.addView(view)
        } catch (e: Exception) {
          ALog.e(
            logTag,
            "transCustomView error show soft",
            e
          )
        }
      }
    }
  }

  fun onInputAreaClick() {
    // In voice mode a tap is only tracked; in keyboard mode it opens the dialog.
    if (voiceButton()!!.isChecked) {
      tracker?.track("press_speak")
      resetVoicePanel()
    } else {
      tracker?.track("click_text_box", inputDialog.inputText)
      showInputDialog()
    }
  }

  fun setLongPressSpeakBottomHeight(height: Int) {
    longPressSpeakBottomHeight = height
    voiceManager.longPressHeight = longPressSpeakBottomHeight
  }

  fun setTextHint(hint: String) {
    // Stops any running rec-hint fade, and the alpha reset below restores a field left partly
    // faded.
    recHintAnimSet?.cancel()
    hintText = hint
    findViewCached<TextView>(R.id.ip_input_et)?.let {
      it.hint = hintText
      it.alpha = 1f
    }
    inputDialog.setInputHint(hintText)
  }

  // Fades the old hint out, swaps in the recommended one, then fades back in.
  fun setRecHint(opt: InputPayload) {
    // Both animators start together. The first takes alpha from 1 to 0 over 200 ms. The second
    // runs from -1 to 1 over 400 ms and crosses 0 at 200 ms, so alpha climbs back from 0 to 1
    // between 200 and 400 ms; at 300 ms its value and the alpha are 0.5.
    recHintAnimSet = createAnim {
      together(
        animate {
          values(1f, 0f)
          duration(200)
          interpolator(LinearInterpolator())
          onUpdate {
            findViewCached<TextView>(R.id.ip_input_et)?.alpha = it as Float
          }
          // Runs at the 200 ms mark, while the field is fully transparent, so the hint is swapped
          // unseen; the dialog gets the recommended hint only when it is not showing.
          onEnd = {
            hintText = opt.content.optCont
            findViewCached<TextView>(R.id.ip_input_et)?.hint = hintText
            if (!inputDialog.isShowing()) {
              inputDialog.showRecHint(opt)
            }
          }
        },
        animate {
          // Runs alongside the fade-out, so the first half (negative values) leaves alpha alone.
          values(-1f, 1f)
          duration(400)
          interpolator(LinearInterpolator())
          onUpdate {
            if ((it as Float) >= 0f) {
              findViewCached<TextView>(R.id.ip_input_et)?.alpha = it
            }
          }
        }
      )
    }.apply {
      start()
    }
  }

  /**
   * Voice only when the toggle exists and is checked; a missing toggle counts as keyboard.
   */
  fun getCurInputMethod(): InputMethod = with(voiceButton()) {
    if (this?.isChecked == true) {
      InputMethod.VOICE
    } else {
      InputMethod.KEYBOARD
    }
  }

  fun setChatListView(chatListView: () -> View) {
    inputDialog.setChatListProvider(chatListView)
  }

  fun setHeightCallback(call: (Int, Int) -> Unit) {
    heightChangeCallback = call
  }

  fun setPanelAdjust(call: (Boolean, Int) -> Unit) {
    panelAdjustCallback = call
  }

  fun setPanelExpandCallback(call: (Boolean) -> Unit) {
    panelExpandCallback = call
  }

  fun setTracker(tracker: InputTracker) {
    this.tracker = tracker
  }

  /**
   * The dialog calls back through this nested class, which can read the panel's private members.
   */
  class InputPanelCallback(private val panel: InputPanelView) : ImeListener {

    override fun onSendText(
      msg: String,
      recHint: Boolean?
    ) {
      // Messages that are blank after trimming are dropped; others are dispatched untrimmed.
      if (msg.trim().isEmpty()) return
      panel.inputListener?.dispatch(TextInputEvent(msg))
    }

    /**
     * The upload id is the message's hashCode, so two images sent with equal messages get equal
     * ids.
     */
    override fun onImageSend(msg: String, localurl: String) {
      panel.inputListener?.dispatch(
        ImageEvent(
          msg = msg,
          localurl = localurl,
          imageUploadInfo = ImageUploadInfo(localurl, msg.hashCode().toString())
        )
      )
    }

    override fun onRecHint(opt: InputPayload) {
      panel.inputListener?.dispatch(RecHintEvent(opt))
    }

    override fun onTextUpdated(txt: CharSequence?) {
      // Trimmed text is written into the inline field only in keyboard mode; a null txt sets
      // currentText to null and leaves the field as it is.
      panel.currentText = txt?.trim()
      if (!panel.voiceButton()!!.isChecked && panel.currentText != null) {
        panel.inputText()?.text = panel.currentText
      }
    }

    override fun onHeightChanged(from: Int, to: Int) {
      // The height callback runs first, then a ViewAdjustEvent is dispatched.
      panel.heightChangeCallback?.invoke(from, to)
      ALog.i(panel.logTag, "adjustview$from")
      panel.inputListener?.dispatch(ViewAdjustEvent())
    }

    override fun onPanelAdjust(isAdjust: Boolean, dis: Int) {
      panel.panelAdjustCallback?.invoke(isAdjust, dis)
    }

    override fun onVoiceButtonRequested() {
      panel.clickVoiceButton()
    }

    override fun onInputStateChanged(state: UserInputState) {
      panel.inputListener?.dispatch(InputStateEvent(state))
    }

    /**
     * Moves customView back from the dialog container into the panel container; errors are only
     * logged.
     */
    override fun onCustomViewFromSoft(dialogInputContainer: FrameLayout) {
      panel.customView?.let { view ->
        try {
          ALog.i(
            panel.logTag,
            "transCustomView from soft"
          )
          view.clearAnimation()
          dialogInputContainer.removeView(view)
          panel.findViewCached<InputPanelContainerFrameLayout>(R.id.ip_input_container)?.addView(
            view
          )
        } catch (e: Exception) {
          ALog.e(
            panel.logTag,
            "transCustomView error from soft",
            e
          )
        }
      }
    }
  }

  /**
   * A missing id returns null and is not cached, so later calls try findViewById again. The cast
   * is unchecked, so a wrong T fails with ClassCastException at the caller's use of the result.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : View> findViewCached(id: Int): T? {
    if (!viewCache.containsKey(id)) {
      findViewById<View>(id)?.let {
        viewCache[id] = it
      } ?: return null
    }
    return viewCache[id] as T?
  }
}
