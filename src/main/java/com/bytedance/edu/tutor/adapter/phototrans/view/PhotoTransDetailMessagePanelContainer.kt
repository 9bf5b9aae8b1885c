/*
 * Chat input container for the photo translation detail screen: long-press voice input is used for
 * editing and English is the default speech language. Before the base class handles input or
 * replaceable text messages, it attaches the extras map of the bound photo translation view model.
 * bind must run first, since the model is captured there.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsQAViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.InputResultMessage
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.InputASRLanguage
import com.bytedance.edu.tutor.voice.input.TutorInputContainer

open class PhotoTransDetailMessagePanelContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CommonChatInputContainer(context, attrs, defStyleAttr) {
    /**
     * Null until bind runs, and stays null when the bound model is of another type.
     */
    private var viewModel2: PhotoTransDetailsQAViewModel? = null
    init {
        changeInputConfig {
            feature {
                editMode(EditFeatureMode.LONG_PRESS_ASR)
            }
        }
    }

    override fun asrDefaultLanguage(): InputASRLanguage {
        return InputASRLanguage.EN
    }

    override fun processInputEvent(
        inputEvent: ImMessage,
        inputWay: TutorInputContainer.InputWay,
    ): ImMessage {
        if((inputEvent is InputResultMessage)||(inputEvent is ReplaceableTextMessage)){
            TutorLogger.debug("PHOTO_TRANS_TAG", "interceptInput inputEvent=$inputEvent")
            // A copy of the model's map is attached, so messages do not share one map; with no
            // matching model the extras are set to null.
            inputEvent.extras = viewModel2?.getExtMap()?.toMutableMap()
        }
        return super.processInputEvent(inputEvent, inputWay)
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bind(lifecycleOwner, viewModel)
        viewModel2 = viewModel as? PhotoTransDetailsQAViewModel
    }
}
