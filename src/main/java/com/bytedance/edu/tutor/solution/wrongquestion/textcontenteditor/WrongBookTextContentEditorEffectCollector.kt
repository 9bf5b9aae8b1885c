/*
 * Carries out the one-off UI effects from the editor's view model on the fragment it wraps. Each
 * value that a collected flow emits goes through handleEffect. That method shows toasts, opens the
 * camera, exits the page or runs the submit callback. Submit outcomes return to the view model as
 * events, which closes the loop from effect to callback to event.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor

import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel.WrongBookTextContentEditorContract.UiEffect
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel.WrongBookTextContentEditorContract.UiEvent
import handler.MainHandler
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtil

internal class WrongBookTextContentEditorEffectCollector(
    private val fragment: WrongBookTextContentEditorFragment,
) : FlowCollector<UiEffect> {
    override suspend fun emit(value: UiEffect) {
        handleEffect(value)
    }

    suspend fun handleEffect(effect: UiEffect) {
        when (effect) {
            is UiEffect.ShowToast -> ToastUtil.showToast(effect.message)
            is UiEffect.NavigateToCamera -> {
                fragment.trackButtonClick("take_photo")
                fragment.openCamera()
            }

            is UiEffect.DismissPage -> fragment.exitPage(effect.forceFinish)

            is UiEffect.RequestSubmit -> {
                val submit = fragment.onSubmit
                // With no submit callback set, the loading UI is hidden unless the config disables
                // it. The view model is then told that submitting is unavailable.
                if (submit == null) {
                    if (!fragment.viewModel.uiState.value.config.disableLoadingUIOnSubmit) {
                        fragment.hideSubmitLoading()
                    }
                    fragment.viewModel.handleEvent(UiEvent.OnSubmitUnavailable)
                } else {
                    submit.submit(effect.payload) { success ->
                        // Defer handling of the submit result until the current call returns.
                        MainHandler.postDelayed(0L) {
                            // On success the loading UI is left in place. On failure it is hidden
                            // first, subject to the same config flag.
                            if (success) {
                                fragment.viewModel.handleEvent(UiEvent.SubmitResult(true))
                            } else {
                                if (!fragment.viewModel.uiState.value.config.disableLoadingUIOnSubmit) {
                                    fragment.hideSubmitLoading()
                                }
                                fragment.viewModel.handleEvent(UiEvent.SubmitResult(false))
                            }
                        }
                    }
                }
            }
        }
    }
}
