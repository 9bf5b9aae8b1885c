/*
 * Backs a text-and-image editor screen: UI events update one immutable UiState in a StateFlow, and
 * one-off effects such as toasts, navigation and submit requests go out through a SharedFlow.
 * Every state change passes through withDerivedFlags, so canSubmit, hasSelection and selectedCount
 * always match the rest of the state. Added or retried images are uploaded in the background, and
 * each result is written back to the image with the same localImageUrl. Here isUploading means the
 * user has asked to submit, and submitIfReady emits RequestSubmit only when no image is still
 * PROCESSING. Label config loading is shared between concurrent callers through a mutex and one
 * Deferred.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.imageUploader.uploadImage
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.bytedance.edu.tutor.solution.wrongquestion.UploadImageData
import com.bytedance.edu.tutor.solution.wrongquestion.UploadStatus
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentConfig
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentDraft
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Term
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.media.kotlin.MGetImagesRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import nh.viewModelApiCall
import nu.WrongQuestionTagRepository
import qc1.ImageServiceApi

class WrongBookTextContentEditorVM : ViewModel() {
    val logTag = "[wrong_question][text_content_editor_vm]"
    private val uiStateFlow = MutableStateFlow(WrongBookTextContentEditorContract.UiState())
    val uiState: StateFlow<WrongBookTextContentEditorContract.UiState> = uiStateFlow.asStateFlow()
    /**
     * With replay 0, an effect emitted while nothing collects is lost, and tryEmit returns false
     * only when the one-slot buffer is already full.
     */
    private val effectChannel = MutableSharedFlow<WrongBookTextContentEditorContract.UiEffect>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val effectFlow: SharedFlow<WrongBookTextContentEditorContract.UiEffect> = effectChannel.asSharedFlow()
    private val labelConfigMutex = Mutex()
    /**
     * The label-config load in progress, read and replaced only under labelConfigMutex.
     */
    private var loadJob: Deferred<Boolean>? = null
    /**
     * Set once RequestSubmit has been emitted, so the upload callbacks that follow cannot emit a
     * second request. It is cleared on a failed result, on OnSubmitUnavailable and on every
     * SubmittingChanged.
     */
    private var submitInFlight = false

    /**
     * A null draft becomes an empty draft. Fields not taken from the config or the draft keep
     * UiState's defaults.
     */
    fun initState(searchId: Long, config: WrongBookTextContentConfig, draft: WrongBookTextContentDraft?) {
        val draftValue = draft ?: WrongBookTextContentDraft()
        uiStateFlow.value = withDerivedFlags(
            WrongBookTextContentEditorContract.UiState(
                searchId = searchId,
                config = config,
                title = draftValue.title,
                body = draftValue.body,
                imageList = draftValue.imageList,
                selectedBookId = draftValue.bookId
            )
        )
    }

    fun handleEvent(event: WrongBookTextContentEditorContract.UiEvent) {
        when (event) {
            is WrongBookTextContentEditorContract.UiEvent.Init -> {
                initState(event.searchId, event.config, event.draft)
            }

            is WrongBookTextContentEditorContract.UiEvent.TitleChanged -> {
                // Text edits mark the state dirty and recompute canSubmit from the trimmed text.
                uiStateFlow.value = withDerivedFlags(
                    uiStateFlow.value.copy(title = event.title, isDirty = true)
                )
            }

            is WrongBookTextContentEditorContract.UiEvent.BodyChanged -> {
                uiStateFlow.value = withDerivedFlags(
                    uiStateFlow.value.copy(body = event.body, isDirty = true)
                )
            }

            is WrongBookTextContentEditorContract.UiEvent.AddImage -> {
                addImage(event.image, event.insertPosition)
            }

            is WrongBookTextContentEditorContract.UiEvent.DeleteImage -> {
                deleteImage(event.index)
            }

            is WrongBookTextContentEditorContract.UiEvent.RetryUpload -> {
                retryUpload(event.index)
            }

            is WrongBookTextContentEditorContract.UiEvent.SubmittingChanged -> {
                // isUploading is the pending-submit flag. Turning it on tries to submit at once;
                // if images are still uploading, the last upload callback retries through
                // submitIfReady. Turning it off drops the request.
                val state = uiStateFlow.value
                uiStateFlow.value = withDerivedFlags(state.copy(isUploading = event.isUploading))
                if (event.isUploading) {
                    submitInFlight = false
                    submitIfReady()
                } else {
                    submitInFlight = false
                }
            }

            is WrongBookTextContentEditorContract.UiEvent.LabelSelectionChanged -> {
                // Label changes only recompute hasSelection and selectedCount; isDirty is left
                // unchanged.
                val state = uiStateFlow.value
                uiStateFlow.value = withDerivedFlags(
                    state.copy(
                        selectedBookId = event.bookId,
                        selectedSubject = event.subject,
                        selectedGrade = event.grade,
                        selectedTerm = event.term,
                        selectedUserTuringTags = event.userTuringTags
                    )
                )
            }

            is WrongBookTextContentEditorContract.UiEvent.SubmitResult -> {
                // On success submitInFlight stays true, so late upload callbacks cannot submit
                // again before the page closes. On failure the request is cleared so the user can
                // tap again.
                if (event.success) {
                    effectChannel.tryEmit(
                        WrongBookTextContentEditorContract.UiEffect.DismissPage(success = true)
                    )
                } else {
                    submitInFlight = false
                    uiStateFlow.value = withDerivedFlags(
                        uiStateFlow.value.copy(isUploading = false)
                    )
                }
            }

            is WrongBookTextContentEditorContract.UiEvent.CameraClick -> {
                val config = uiStateFlow.value.config
                // A positive config limit wins over the event's. For example, config 0, event 9
                // and 9 images already added gives the toast instead of the camera.
                val maxImageCount = if (config.maxImageCount > 0) config.maxImageCount else event.maxImageCount
                val currentCount = uiStateFlow.value.imageList.size
                if (currentCount >= maxImageCount) {
                    effectChannel.tryEmit(
                        WrongBookTextContentEditorContract.UiEffect.ShowToast("最多可以添加${maxImageCount}张图片")
                    )
                } else {
                    effectChannel.tryEmit(WrongBookTextContentEditorContract.UiEffect.NavigateToCamera)
                }
            }

            is WrongBookTextContentEditorContract.UiEvent.OnSubmitUnavailable -> {
                submitInFlight = false
                uiStateFlow.value = withDerivedFlags(uiStateFlow.value.copy(isUploading = false))
                effectChannel.tryEmit(
                    WrongBookTextContentEditorContract.UiEffect.ShowToast("保存失败，请重试")
                )
            }
        }
    }

    /**
     * insertPosition is clamped to the list. With 2 images, 5 becomes 2 (append) and -1 becomes 0.
     * Images after the insert point shift by one, so uploads in progress can no longer trust their
     * index.
     */
    private fun addImage(imageData: UploadImageData, insertPosition: Int) {
        val currentImages = uiStateFlow.value.imageList.toMutableList()
        val safeIndex = insertPosition.coerceIn(0, currentImages.size)
        currentImages.add(safeIndex, imageData)
        uiStateFlow.value = withDerivedFlags(
            uiStateFlow.value.copy(
                imageList = currentImages,
                isDirty = true
            )
        )
        // The upload starts bound to this index. Its result goes to this slot if it still holds the
        // same localImageUrl, else to the uploading image with that localImageUrl, if any.
        uploadLocalImage(imageData.localImageUrl, safeIndex)
    }

    /**
     * An out-of-range index does nothing. Removing the last PROCESSING image can unblock a pending
     * submit, hence the submitIfReady call.
     */
    private fun deleteImage(index: Int) {
        val updatedImages = uiStateFlow.value.imageList.toMutableList()
        if (index < 0 || index >= updatedImages.size) {
            return
        }
        updatedImages.removeAt(index)
        uiStateFlow.value = withDerivedFlags(
            uiStateFlow.value.copy(
                imageList = updatedImages,
                isDirty = true
            )
        )
        submitIfReady()
    }

    /**
     * The image is set back to PROCESSING before the upload starts, so a pending submit waits for
     * the retry. isDirty is not touched.
     */
    private fun retryUpload(index: Int) {
        val currentImages = uiStateFlow.value.imageList.toMutableList()
        val target = currentImages.getOrNull(index) ?: return
        currentImages[index] = target.copy(uploadStatus = UploadStatus.PROCESSING)
        uiStateFlow.value = withDerivedFlags(uiStateFlow.value.copy(imageList = currentImages))
        uploadLocalImage(target.localImageUrl, index)
    }

    /**
     * The callbacks capture the index and localImageUrl as they were when the upload started;
     * resolveSlot maps them to the current list later.
     */
    private fun uploadLocalImage(localImageUrl: String, index: Int) {
        uploadImageFile(
            localImageUrl,
            { image ->
                onUploadSucceeded(index, localImageUrl, image)
            },
            {
                onUploadFailed(index, localImageUrl)
            }
        )
    }

    /**
     * Stores the remote uri and url and marks the image SUCCESS. This may have been the last
     * upload outstanding, so submitIfReady is tried.
     */
    private fun onUploadSucceeded(index: Int, localImageUrl: String, image: Image) {
        val images = uiStateFlow.value.imageList.toMutableList()
        val slot = resolveSlot(images, index, localImageUrl)
        val current = images.getOrNull(slot)
        // The slot may have been removed or replaced while the upload was running.
        if (current != null && current.localImageUrl == localImageUrl) {
            images[slot] = current.copy(
                remoteUri = image.imageUri,
                remoteUrl = image.imageUrl,
                uploadStatus = UploadStatus.SUCCESS
            )
            uiStateFlow.value = withDerivedFlags(uiStateFlow.value.copy(imageList = images))
            submitIfReady()
            return
        }
        ALog.i(logTag, "uploadImage ignore: image removed/replaced. localImageUrl=$localImageUrl, index=$index")
    }

    /**
     * FAIL does not block submitIfReady. collectSubmitImages skips images without a remoteUri, so
     * a pending submit can go ahead without this image.
     */
    private fun onUploadFailed(index: Int, localImageUrl: String) {
        val images = uiStateFlow.value.imageList.toMutableList()
        val slot = resolveSlot(images, index, localImageUrl)
        val current = images.getOrNull(slot)
        if (current != null && current.localImageUrl == localImageUrl) {
            images[slot] = current.copy(uploadStatus = UploadStatus.FAIL)
            uiStateFlow.value = withDerivedFlags(uiStateFlow.value.copy(imageList = images))
            submitIfReady()
            return
        }
        ALog.i(logTag, "uploadImage ignore: image removed/replaced. localImageUrl=$localImageUrl, index=$index")
    }

    /**
     * Example: an upload of "a" starts at index 1, then an image is inserted at 0, moving "a" to
     * 2. Index 1 now holds another URL, so the search finds the first PROCESSING "a", at 2. No
     * match gives -1, and getOrNull(-1) makes the caller ignore the result.
     */
    private fun resolveSlot(images: List<UploadImageData>, index: Int, localImageUrl: String): Int =
        if (images.getOrNull(index)?.localImageUrl == localImageUrl) {
            index
        } else {
            images.indexOfFirst { it.localImageUrl == localImageUrl && it.uploadStatus == UploadStatus.PROCESSING }
        }

    // Requests a submit once the user asked for it and no image is still uploading.
    private fun submitIfReady() {
        val state = uiStateFlow.value
        // No submit has been requested.
        if (!state.isUploading) {
            return
        }
        if (submitInFlight) {
            return
        }
        // Waits for uploads still running; their callbacks call this again.
        if (state.imageList.any { it.uploadStatus == UploadStatus.PROCESSING }) {
            return
        }
        // Only the title is dropped when hidden; body text is always sent trimmed.
        val (images, isFromAlbum) = collectSubmitImages(state.imageList)
        val payload = WrongBookTextContentSubmitPayload(
            title = if (state.config.showsTitle) state.title.trim() else "",
            content = state.body.trim(),
            images = images,
            bookId = state.selectedBookId,
            isFromAlbum = isFromAlbum,
            subject = state.selectedSubject,
            grade = state.selectedGrade,
            term = state.selectedTerm,
            userTuringTags = state.selectedUserTuringTags
        )
        // Set before emitting, so the upload callbacks that follow are blocked even while the
        // collector is still handling the request.
        submitInFlight = true
        // tryEmit reports success even when no one collects and the effect is lost, so the
        // subscriber count is checked first. If the request cannot be delivered, isUploading is
        // cleared so the user can submit again.
        if (effectChannel.subscriptionCount.value == 0 ||
            !effectChannel.tryEmit(WrongBookTextContentEditorContract.UiEffect.RequestSubmit(payload))
        ) {
            submitInFlight = false
            uiStateFlow.value = withDerivedFlags(uiStateFlow.value.copy(isUploading = false))
        }
    }

    /**
     * Keeps only images that have a remoteUri. isFromAlbum is true if any kept image came from the
     * album. For example, an album image with no uri plus a camera image with a uri gives one
     * image and false.
     */
    private fun collectSubmitImages(imageList: List<UploadImageData>): Pair<List<Image>, Boolean> {
        val images = mutableListOf<Image>()
        var isFromAlbum = false
        imageList.forEach { item ->
            val imageModel = if (item.remoteUri.isNotEmpty()) {
                isFromAlbum = isFromAlbum || item.isFromAlbum
                Image(
                    imageUri = item.remoteUri,
                    imageUrl = item.remoteUrl,
                    width = item.imageWidth,
                    height = item.imageHeight
                )
            } else {
                null
            }
            imageModel?.let(images::add)
        }
        return images to isFromAlbum
    }

    /**
     * hasSelection counts any non-null choice, including placeholder values. selectedCount skips
     * subject 0, Grade Unknown or NoneGrade, and Term Unknown, adds the tag count, and never
     * counts the book. Subject 0, a real grade, Term Unknown and 2 tags give hasSelection true and
     * a count of 3.
     */
    private fun withDerivedFlags(state: WrongBookTextContentEditorContract.UiState): WrongBookTextContentEditorContract.UiState {
        val hasSelection = state.selectedBookId != null ||
            state.selectedSubject != null ||
            state.selectedGrade != null ||
            state.selectedTerm != null ||
            !state.selectedUserTuringTags.isNullOrEmpty()
        val selectedCount = listOf(
            state.selectedSubject?.takeUnless { it == 0 },
            state.selectedGrade?.takeUnless { it == Grade.Unknown || it == Grade.NoneGrade },
            state.selectedTerm?.takeUnless { it == Term.Unknown }
        ).count { it != null } + (state.selectedUserTuringTags?.size ?: 0)
        return state.copy(
            canSubmit = canSubmit(state),
            hasSelection = hasSelection,
            selectedCount = selectedCount
        )
    }

    /**
     * Blocked while a submit is pending. Otherwise, unless empty submits are allowed, it needs a
     * non-blank visible title, a non-blank body, or at least one image, whatever that image's
     * upload status.
     */
    private fun canSubmit(state: WrongBookTextContentEditorContract.UiState): Boolean {
        if (state.isUploading) {
            return false
        }
        if (state.config.allowEmptySubmit) {
            return true
        }
        val title = if (state.config.showsTitle) state.title.trim() else ""
        val content = state.body.trim()
        return title.isNotEmpty() || content.isNotEmpty() || state.imageList.isNotEmpty()
    }

    /**
     * Gets an upload token, uploads the file, then resolves the returned uri to an Image through
     * mGetImages. The callbacks run on Dispatchers.Main, so state updates from them happen on the
     * main thread.
     */
    fun uploadImageFile(
        path: String,
        success: (Image) -> Unit,
        fail: () -> Unit
    ) {
        ALog.i(logTag, "uploadImage start. path=$path")
        viewModelApiCall {
            request {
                val uploadPath = Uri.parse(path).path.orEmpty().ifBlank { path }
                val response = ImageServiceApi.getAppImageXUploadToken(
                    GetAppImageXUploadTokenRequest().apply {
                        sdkVersion = 2
                    }
                )
                val token = HippoSTS2Token(
                    accessKeyId = response.accessKeyId,
                    accessSecret = response.secretAccessKey,
                    sessionToken = response.sessionToken,
                    serviceId = response.imagexServiceId.orEmpty()
                )
                val uri = uploadImage(token, uploadPath, null, false)
                ALog.d(logTag, "uploadImage uploadPath=$uploadPath, uri=$uri")
                // The expiry is 3600 * 24 * 180 = 15,552,000 seconds, or 180 days.
                val images = ImageServiceApi.mGetImages(
                    MGetImagesRequest(uris = listOf(uri), expires = 3600 * 24 * 180)
                ).images
                val image = images?.get(uri)
                // A missing entry for the uploaded uri, or an empty imageUri, counts as a failure.
                if (image != null && image.imageUri.isNotEmpty()) {
                    ALog.i(logTag, "uploadImage success. uri=${image.imageUri}")
                    withContext(Dispatchers.Main) {
                        success(image)
                    }
                } else {
                    ALog.e(logTag, "uploadImage fail: image is null.")
                    withContext(Dispatchers.Main) {
                        fail()
                    }
                }
            }
            // Errors reported to this block go to fail, so the caller's image is marked FAIL.
            onError {
                ALog.e(logTag, "uploadImage fail.", this)
                withContext(Dispatchers.Main) {
                    fail()
                }
            }
        }
    }

    /**
     * Labels already in the repository end the call at once. Otherwise, under the mutex, the
     * labels are checked again and an active loadJob is reused or a new one started, so concurrent
     * callers share one load.
     */
    suspend fun ensureLabelConfigLoaded(
        scene: WrongQuestionTagPanelScene = WrongQuestionTagPanelScene.WrongQuestionEditTags
    ): Boolean {
        val labelConfigAlreadyLoaded = WrongQuestionTagRepository.labels().isNotEmpty()
        if (labelConfigAlreadyLoaded) {
            return true
        }
        // Share a single in-flight load between concurrent callers.
        val job = labelConfigMutex.withLock {
            if (WrongQuestionTagRepository.labels().isNotEmpty()) {
                return@withLock null
            }
            loadJob?.takeIf { it.isActive } ?: viewModelScope.async(Dispatchers.Main) {
                loadLabelConfig(scene)
            }.also {
                loadJob = it
            }
        }
        // Awaited outside the lock so other callers can join the same job. A null job means
        // another caller filled the labels meanwhile, which counts as loaded.
        val isLabelConfigLoaded = job?.await() ?: true
        labelConfigMutex.withLock {
            // Clears loadJob only if it is still the job awaited here, so a newer load started
            // since then is kept.
            if (loadJob === job) {
                loadJob = null
            }
        }
        val isLabelConfigEmpty = WrongQuestionTagRepository.labels().isEmpty()
        // A failed load still returns true if labels arrived some other way. The toast and false
        // come only when the load failed and there are still no labels.
        if (!isLabelConfigLoaded && isLabelConfigEmpty) {
            effectChannel.tryEmit(
                WrongBookTextContentEditorContract.UiEffect.ShowToast("网络错误，请稍后")
            )
            return false
        }
        return true
    }

    /**
     * Turns the repository's callbacks into a suspending Boolean. The isActive checks keep a
     * cancelled or already resumed continuation from being resumed. Cancelling the wait does not
     * stop the repository load.
     */
    suspend fun loadLabelConfig(scene: WrongQuestionTagPanelScene): Boolean {
        return suspendCancellableCoroutine { continuation ->
            WrongQuestionTagRepository.loadLabelConfig(
                scene = scene,
                onSuccess = {
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                },
                onFailure = {
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            )
        }
    }
}
