/*
 * Puts a chat input container and a tappable label (R.id.zm) side by side in a horizontal bar, and
 * links the container into the chat host. The host and event dispatcher must be set before
 * onInitialize, which passes them down, registers the container, sets up its voice and login UI,
 * and initializes it last. bind supplies the view model that gets label taps, panel state and
 * input-button tracking. The label hides while voice is held or the panel is open.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.generalvision.model.GeneralVisionItemModel
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionResultViewModel
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer

class GeneralVisionResultToolbar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ChatComponent {
  /**
   * Both stay null until the host sets them, and the getters below throw if they are called first.
   */
  private var iChatHost: ChatHost? = null
  private var eventDispatcher: EventDispatcher? = null
  override fun getIChatHost(): ChatHost = iChatHost!!
  override fun setIChatHost(host: ChatHost) { iChatHost = host }
  override fun getEventDispatcher(): EventDispatcher = eventDispatcher!!
  override fun setEventDispatcher(dispatcher: EventDispatcher) { eventDispatcher = dispatcher }
  private var viewModel: GeneralVisionResultViewModel? = null

  /**
   * Keyed by view id. An entry holds the found view, or null when the id is not in this layout.
   */
  private val viewCache = mutableMapOf<Int, View?>()

  init {
    LayoutInflater.from(context).inflate(2131624195, this, true)
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    // PRESS hides the label during a long press, DONE and CANCEL show it again, and any other
    // option leaves it unchanged.
    findViewCached<GeneralVisionResultChatInputContainer>(R.id.zj)?.pressListener = { option ->
      when (option) {
        LongPressOption.PRESS -> findViewCached<TextView>(R.id.zm)?.hide()
        LongPressOption.DONE, LongPressOption.CANCEL -> findViewCached<TextView>(R.id.zm)?.show()
        else -> {}
      }
    }
    findViewCached<TextView>(R.id.zm)?.setClickListener {
      // Sends a default-constructed item model to the view model as the new conversation setting.
      viewModel?.onConversationSettingChanged(GeneralVisionItemModel())
    }
  }

  override fun onInitialize() {
    super<ChatComponent>.onInitialize()
    val inputComponent = findViewCached<GeneralVisionResultChatInputContainer>(R.id.zj)
    // A null lookup also fails this check, so a layout without R.id.zj throws here.
    if (inputComponent !is InputComponent) {
      throw Exception("require IChatListComponent")
    }
    // Host and dispatcher are passed down before addComponent and before the container's own
    // onInitialize, so both are already set when it is registered and initialized.
    iChatHost?.let { inputComponent.setIChatHost(it) }
    eventDispatcher?.let { inputComponent.setEventDispatcher(it) }
    iChatHost?.addComponent(inputComponent)
    inputComponent.changeInputConfig {
      ui {
        voice {
          voiceText("按住提问")
          // The voice button is as wide as the whole screen and 70dp tall.
          buttonSize(ScreenUtils2.getScreenWidth(), 70.dpToPx())
          margin()
        }
        login {
          background = 2131232125
          textColor = Color.BLACK
          text("登录开启自由提问")
        }
      }
    }
    inputComponent.monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
      override fun onStart(open: Boolean, hideStatus: KeyboardHideStatus) {
        findViewCached<TextView>(R.id.zm)?.visibility =
          if (open) View.GONE else View.VISIBLE
        // voiceEnabled follows the panel: it is true when the panel starts opening and false when
        // it starts closing.
        viewModel?.voiceEnabled?.value = open
      }
    })
    inputComponent.setTracker(object : ActionListener {
      override fun onInputMethodButton(buttonType: String, inputMethod: InputMethod?) {
        TutorLogger.debug("general_vision_tag", "onInputAreaClick: buttonType = $buttonType, inputMethod = $inputMethod")
        // Each input-button tap stores its button type as a custom parameter on the conversation
        // callback, if there is one.
        viewModel?.getConversationCallback()?.setCustomParams(mapOf(Pair("button_type", buttonType)))
      }
    })
    inputComponent.onInitialize()
  }

  override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
    super<ChatComponent>.bind(lifecycleOwner, viewModel)
    // A view model of any other type leaves this null, so label taps, panel state and tracking
    // then reach no view model.
    this.viewModel = viewModel as? GeneralVisionResultViewModel
  }

  fun enableInput(@ColorRes colorId: Int) {
    findViewCached<TextView>(R.id.zm)?.show()
    findViewCached<GeneralVisionResultChatInputContainer>(R.id.zj)?.show()
    setBackgroundColor(ContextCompat.getColor(context, colorId))
  }

  /**
   * Works like enableInput but hides both views. Each takes a color resource id, not a resolved
   * color int.
   */
  fun disableInput(@ColorRes colorId: Int) {
    findViewCached<TextView>(R.id.zm)?.hide()
    findViewCached<GeneralVisionResultChatInputContainer>(R.id.zj)?.hide()
    setBackgroundColor(ContextCompat.getColor(context, colorId))
  }

  // Looks a child view up once and keeps it for later calls
  private fun <T : View?> findViewCached(id: Int): T? {
    // A null entry counts as not cached, so a missing id is looked up again with findViewById on
    // every call.
    if (viewCache[id] == null) {
      viewCache[id] = findViewById(id)
    }
    @Suppress("UNCHECKED_CAST")
    return viewCache[id] as? T
  }

}
