package com.bytedance.edu.tutor.solution.bottombar

import android.text.Spannable
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.edu.tutor.guix.button.TutorButton
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent

interface SolutionPageView<I : SolutionPageView.InputBar> {

    val inputBar: I

    val addNoteBookButton: TextView

    val reTakeBigButton: TutorButton

    val reTakeButton: TextView

    fun setLayoutTag(tag: Any?)

    fun setInputBarVisible(visible: Boolean)

    fun setReTakeButtonVisible(visible: Boolean)

    fun setReTakeBigButtonVisible(visible: Boolean)

    fun clearState()

    fun setLayoutVisible(visible: Boolean)

    /**
     * withAnim defaults to false, so callers that omit it get no animation.
     */
    fun changeAddNoteBookButtonVisible(visible: Boolean, withAnim: Boolean = false)

    fun attachToContainer(container: ViewGroup, params: ViewGroup.LayoutParams)

    interface InputBar : InputComponent {
        fun setSessionId(id: Long)

        fun setOptConfigs(id: Long, configs: List<OptConfigContent>)

        fun observeLifecycle(owner: LifecycleOwner)

        // onSendAudio may be omitted and defaults to null; onSendText and onSendImage must always
        // be given, null where there is nothing to run.
        fun openInputView(
            hint: String,
            spannable: Spannable?,
            onSendText: (() -> Unit)?,
            onSendImage: (() -> Unit)?,
            onSendAudio: (() -> Unit)? = null
        )

        // Takes a callback rather than a sheet, so the bar can ask for expansion without knowing
        // the sheet.
        fun setExpandBottomSheetMethod(expand: () -> Unit)
    }

}
