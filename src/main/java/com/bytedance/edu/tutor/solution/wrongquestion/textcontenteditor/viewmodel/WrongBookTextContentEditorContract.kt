/*
 * Declares the contract of a text-content editor for wrong-book entries: UiEvent values carry the
 * page's inputs, UiState is one immutable snapshot of the editor's data and flags, and UiEffect
 * values carry one-time actions such as toasts, closing the page, opening the camera or requesting
 * submission. The androidx Keep annotations stop code shrinking from removing or renaming these
 * types.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel

import androidx.annotation.Keep
import com.bytedance.edu.tutor.solution.wrongquestion.UploadImageData
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentConfig
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentDraft
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Term

interface WrongBookTextContentEditorContract {
    /**
     * Effects are discrete actions rather than state, so each one stands alone and is not held in
     * UiState.
     */
    @Keep
    sealed interface UiEffect {
        @Keep
        data class ShowToast(val message: String) : UiEffect
        @Keep
        data class DismissPage(val forceFinish: Boolean) : UiEffect
        @Keep
        object NavigateToCamera : UiEffect
        @Keep
        data class RequestSubmit(val payload: WrongBookTextContentSubmitPayload) : UiEffect
    }

    @Keep
    sealed interface UiEvent {
        /**
         * The draft is nullable, so Init can start the editor either with no draft or with a saved
         * one.
         */
        @Keep
        data class Init(
            val searchId: Long,
            val config: WrongBookTextContentConfig,
            val draft: WrongBookTextContentDraft?,
        ) : UiEvent

        @Keep
        data class TitleChanged(val title: String) : UiEvent

        @Keep
        data class BodyChanged(val body: String) : UiEvent

        @Keep
        data class AddImage(
            val image: UploadImageData,
            val insertPosition: Int,
        ) : UiEvent

        @Keep
        data class DeleteImage(val index: Int) : UiEvent

        @Keep
        data class RetryUpload(val index: Int) : UiEvent

        @Keep
        data class CameraClick(val maxImageCount: Int) : UiEvent

        @Keep
        data class SubmittingChanged(val isUploading: Boolean) : UiEvent

        @Keep
        data class SubmitResult(val success: Boolean) : UiEvent

        /**
         * Every selection field is nullable, so a single event can carry a partial or cleared
         * selection.
         */
        @Keep
        data class LabelSelectionChanged(
            val bookId: String?,
            val subject: Int?,
            val grade: Grade?,
            val term: Term?,
            val userTuringTags: LongArray?,
        ) : UiEvent

        @Keep
        object OnSubmitUnavailable : UiEvent
    }

    /**
     * The defaults describe an editor before Init: searchId 0, empty title and body, no images,
     * nothing selected and submit disabled. Because selectedUserTuringTags is a LongArray, the
     * generated equals compares that field by reference, not by content.
     */
    @Keep
    data class UiState(
        val searchId: Long = 0L,
        val config: WrongBookTextContentConfig = WrongBookTextContentConfig(),
        val title: String = "",
        val body: String = "",
        val imageList: List<UploadImageData> = emptyList(),
        val selectedBookId: String? = null,
        val selectedSubject: Int? = null,
        val selectedGrade: Grade? = null,
        val selectedTerm: Term? = null,
        val selectedUserTuringTags: LongArray? = null,
        val isUploading: Boolean = false,
        val isEdited: Boolean = false,
        val submitEnabled: Boolean = false,
        val hasSelection: Boolean = false,
        val selectedTagCount: Int = 0,
    )
}
