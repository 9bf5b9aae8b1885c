/*
 * Reacts to input-area button presses: every press is tracked and logged, and a few kinds also
 * raise the activity's bottom sheet.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsQAViewModel
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.input.InputMethod

internal class InputAreaListener(private val viewModel: PhotoTransDetailsQAViewModel, private val activity: PhotoTransDetailsActivity) : ActionListener {

  override fun onInputMethodButton(buttonType: String, method: InputMethod?) {
    // Tracking runs before the filter below, so every press is reported, with InputModeSetter
    // filling input_mode.
    viewModel.chatTracker.trackInputButtonClick(buttonType, InputModeSetter)

    TutorLogger.i("PHOTO_TRANS_TAG", "onInputAreaClick buttonType=$buttonType inputMethod=${method}")

    // Only press_speak, long_press_click, click_text_box, or change_input_mode with KEYBOARD
    // continue; change_input_mode with another method returns here.
    if (buttonType != "press_speak" && buttonType != "long_press_click" && buttonType != "click_text_box" && (buttonType != "change_input_mode" || method != InputMethod.KEYBOARD)) return
    // The sheet is set to state 3 only when it is not already there.
    if (activity.bottomSheetBehavior.state != 3) {
      activity.setBottomSheetState(3)
    }
  }

}
