/*
 * Input container for the general vision result chat, built on the common chat container with
 * three hooks. It reports each long-press voice option to pressListener before the base class
 * handles it. It keeps the view model only when it is a GeneralVisionResultViewModel. It also
 * stamps every input message with the experiment group in extras before passing it on.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionResultViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.LongPressVoiceMessage
import com.bytedance.edu.tutor.im.common.message.isInputMessage
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.news.common.service.manager.lookup.getService

class GeneralVisionResultChatInputContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonChatInputContainer(context, attrs, defStyleAttr){

    /**
     * Set only in bind, and only when the cast succeeds.
     */
    private var resultViewModel: GeneralVisionResultViewModel? = null
    var pressListener: ((LongPressOption) -> Unit)? = null

    override fun processEvent(event: LongPressVoiceMessage): LongPressVoiceMessage {
        // Runs before super, so the listener sees the option even if base processing changes the
        // event.
        pressListener?.invoke(event.longPressOption)
        return super.processEvent(event)
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bind(lifecycleOwner, viewModel)
        // On a failed cast the return happens before assignment, so an earlier value stays.
        resultViewModel = viewModel as? GeneralVisionResultViewModel ?: return
    }

    override fun processInputEvent(
        inputEvent: ImMessage,
        inputWay: TutorInputContainer.InputWay
    ): ImMessage {
        if (inputEvent.isInputMessage()) {
            // Keeps any existing extras and adds the key, and builds a new map when there is none.
            val extras = inputEvent.extras?:mutableMapOf()
            // The empty string stands in when the service or group is missing, so the key is
            // always present.
            extras["a:general_vision_expt_group"] = getService(FeatureLibraService::class)?.getGeneralVisionGroup()?:""
            inputEvent.extras = extras
        }
        // Messages that are not input messages pass through unchanged.
        return super.processInputEvent(inputEvent, inputWay)
    }


}
