/*
 * Turns one camera capture into a stream of search states: it runs intent recognition on the
 * picture, then sends the image to the handler that matches the recognized intent. process() takes
 * the pending cameraState and starts a coroutine in viewModelScope on the IO dispatcher. That
 * coroutine reports each step through a channel that callers read as a Flow. The handlers turn the
 * request into a process request, clipping it through PhotoProcessManager or uploading the image
 * first. uploadImage tries the key the server returned during recognition and uploads the file
 * only when that fails.
 */
package com.bytedance.edu.tutor.camera.component.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.camera.ability.IntentRecognition
import com.bytedance.edu.tutor.camera.ability.UploadImage
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.ability.request.toProcessRequest
import com.bytedance.edu.tutor.camera.component.PhotoProcessManager
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.upload.BitmapUtils
import hippo.api.turing.question_search.question.kotlin.UploadImageRequest
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class GeneralCameraScene : ViewModel() {
    /**
     * Request waiting to be processed; process() reads it and returns null while it is unset.
     */
    var cameraState: ImageRequest2? = null
    /**
     * Request most recently passed to startProcess, set before any recognition runs.
     */
    var lastState: ImageRequest2? = null


    fun process(): Flow<SearchState>? {
        // Resets the pending request's orientation to 0 before processing, so the request starts
        // unrotated and only a rotation reported by recognition is applied later.
        cameraState?.orientation = 0
        return cameraState?.let { request -> startProcess(request) }
    }


    private fun startProcess(request: ImageRequest2): Flow<SearchState> {
        // The channel has no buffer, so each send suspends until the collector takes the state;
        // the flow ends when the launched job completes and closes the channel.
        val channel = Channel<SearchState>()
        lastState = request
        viewModelScope.launch(Dispatchers.IO) {
            channel.send(SearchState.Start(request.bitmap))
            val searchMode = request.searchMode
            // The recognition timeout depends on the mode: QA mode reads the QA setting and every
            // other mode reads the camera setting; if nothing is found, 1500 is used.
            val timeoutScene = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData?.let {
                if (searchMode == SearchMode.GENERAL_CAMERA_QA) {
                    it.intentRecognitionTimeoutQa
                } else {
                    it.intentRecognitionTimeoutCamera
                }
            }
            val realResult = IntentRecognition(request, timeoutScene ?: 1500L).process()
            // An intent type already set on the request overrides what recognition found; if
            // recognition returned nothing, a minimal Result carrying just that intent is built so
            // routing can go on.
            val result = if (request.intentType != null) {
                realResult?.copy(intentTypes = listOfNotNull(request.intentType)) ?: IntentRecognition.Result(0, 0,
                    listOfNotNull(request.intentType), null
                )
            } else {
                realResult
            }
            val intentType = result?.intentTypes?.firstOrNull()
            //有内容违规显示
            result?.imageReqData?.takeIf {
                it.isAuditPass != true
            }?.let {
                channel.send(SearchState.Idle(query = it.auditDesc))
                Logger2.error("SearchPayload", "[GeneralCameraScene]: audit fail: ${it.auditDesc}")
                return@launch
            }

            // The network is checked only when recognition itself returned null, so offline
            // failures get a message instead of falling back to general vision.
            if (realResult == null && !NetworkUtils.isNetworkAvailable(AppContext.context)) {
                channel.send(SearchState.Idle(query = "网络异常，请稍后重试"))
                return@launch
            }


            // With no usable intent, the unrotated original request goes to general vision, and a
            // success is labelled GeneralVision.
            if (intentType == null || intentType == RecognitionIntentType.Unknown || result == null) { //没有意图识别结果
                var stateRes = onGeneralVision(request, result)
                if (stateRes is SearchState.Success) {
                    stateRes.searchPayload.offsetBitmap?.saveToLocal()
                    stateRes.intentTypes = listOf(RecognitionIntentType.GeneralVision)
                }
                Logger2.info("SearchPayload", "[GeneralCameraScene]: backup intent:${stateRes}")
                channel.send(stateRes)
                return@launch
            }
            Logger2.info("SearchPayload", "[GeneralCameraScene]: server intent:${intentType}")
            // rotate the picture by the orientation the recognition reported
            val searchRequest = if (result.orientation != 0) {
                request.copy(bitmap = BitmapUtils.rotateByOrientation(request.bitmap, result.orientation))
            } else {
                request
            }
            val state = when (intentType) {
                // Both AiQa and HomeworkCorrection become a single-question search in QA mode and
                // a page search otherwise.
                RecognitionIntentType.AiQa, RecognitionIntentType.HomeworkCorrection -> {
                    if (searchMode == SearchMode.GENERAL_CAMERA_QA) {
                        onSingleSearchQa(searchRequest, result)
                    } else {
                        onPageSearch(searchRequest, result)
                    }
                }
                RecognitionIntentType.EssayCorrection -> {
                    buildEssayResult(searchRequest)
                }
                RecognitionIntentType.LightningWriter -> {
                    onLightningWriter(searchRequest, result)
                }
                RecognitionIntentType.EnglishWriter -> {
                    onEnglishWriter(searchRequest, result)
                }
                RecognitionIntentType.GeneralVision -> {
                    onGeneralVision(searchRequest, result)
                }
                else -> {
                    Logger2.error("SearchPayload", "[GeneralCameraScene]: server intent error: $intentType")
                    SearchState.Idle()
                }
            }
            // Only successful states get the offset bitmap saved and recognition metadata copied
            // on; Idle states are sent unchanged.
            if (state is SearchState.Success) {
                state.searchPayload.offsetBitmap?.saveToLocal()
                // The recognition's detection id goes out as text, e.g. 320 becomes "320".
                state.searchPayload.answerText = result.detectionId.toString()
                state.intentTypes = result.intentTypes
                state.extraInfo = result.intentExtraInfo
            }
            channel.send(state)
        }.invokeOnCompletion { channel.close() }

        return channel.receiveAsFlow()
    }

    suspend fun onPageSearch(request: ImageRequest2, result: IntentRecognition.Result): SearchState {
        // With an empty intent list the first intent defaults to AiQa.
        val firstTime = result.intentTypes.firstOrNull() ?: RecognitionIntentType.AiQa
        val intentTypes = mutableListOf<RecognitionIntentType>()
        // The list is filled only when the first intent has a search mode; for example,
        // [HomeworkCorrection, AiQa] keeps both, while [AiQa, AiQa] keeps one because a repeat is
        // skipped.
        if (firstTime.searchMode != null) {
            intentTypes.add(firstTime)
            result.intentTypes.getOrNull(1)?.takeIf { it != firstTime }
                ?.takeIf {
                    it == RecognitionIntentType.AiQa || it == RecognitionIntentType.HomeworkCorrection
                }?.let {
                    intentTypes.add(it)
                }
        }
        // AiQa always searches in PAGE_SEARCH, and other intents use their own mode, or
        // PAGE_SEARCH when that is null.
        var searchMode = if (firstTime == RecognitionIntentType.AiQa) {
            SearchMode.PAGE_SEARCH
        } else {
            firstTime.searchMode ?: SearchMode.PAGE_SEARCH
        }
        val processRequest = request.toProcessRequest()
        val payload = PhotoProcessManager.clipAndOrientation(processRequest, searchMode, null, false, "")
        // The search is submitted with the intent's mode before the payload's mode is overwritten,
        // so the returned payload always reports PAGE_SEARCH while the request went out in the
        // intent's mode.
        PhotoProcessManager.submitSearch(payload, searchMode)
        payload.searchMode = SearchMode.PAGE_SEARCH
        payload.intentTypes = intentTypes
        return SearchState.Success(payload)
    }

    suspend fun onSingleSearchQa(request: ImageRequest2, result: IntentRecognition.Result): SearchState {
        val processRequest = request.toProcessRequest()
        // Clips and orients in SINGLE_SEARCH without submitting a search, unlike onPageSearch.
        val payload = PhotoProcessManager.clipAndOrientation(processRequest, SearchMode.SINGLE_SEARCH, null, false, "")
        payload.searchMode = SearchMode.SINGLE_SEARCH
        return SearchState.Success(payload)
    }

    /**
     * Essay correction needs no clipping or upload; only the mode is changed.
     */
    fun buildEssayResult(request: ImageRequest2): SearchState {
        val processRequest = request.toProcessRequest()
        processRequest.searchMode = SearchMode.ESSAY_CORRECTION
        return SearchState.Success(processRequest)
    }

    suspend fun onLightningWriter(request: ImageRequest2, result: IntentRecognition.Result?): SearchState {
        // Returns Idle when neither the key nor the file upload produced a result.
        val uploadResult = uploadImage(true, request, result)
        if (uploadResult != null) {
            val processRequest = request.toProcessRequest()
            processRequest.searchMode = SearchMode.LIGHTNING_WRITER
            processRequest.imagePath = uploadResult.uri
            processRequest.imageUrl = uploadResult.url ?: ""
            return SearchState.Success(processRequest)
        }
        return SearchState.Idle()
    }

    suspend fun onEnglishWriter(request: ImageRequest2, result: IntentRecognition.Result?): SearchState {
        val uploadResult = uploadImage(true, request, result)
        if (uploadResult != null) {
            val processRequest = request.toProcessRequest()
            processRequest.searchMode = SearchMode.ENGLISH_WRITER
            processRequest.imagePath = uploadResult.uri
            processRequest.imageUrl = uploadResult.url ?: ""
            return SearchState.Success(processRequest)
        }
        return SearchState.Idle()
    }

    suspend fun onGeneralVision(request: ImageRequest2, result: IntentRecognition.Result?): SearchState {
        val uploadResult = uploadImage(true, request, result)
        if (uploadResult != null) {
            val processRequest = request.toProcessRequest()
            // The request's own search mode is copied only when it is non-null; otherwise the
            // process request keeps whatever toProcessRequest gave it.
            request.searchMode?.let {
                processRequest.searchMode = it
            }
            processRequest.imagePath = uploadResult.uri
            processRequest.imageUrl = uploadResult.url ?: ""
            return SearchState.Success(processRequest).apply {
                // The server's temporary key is passed on as requestText, and it is null when
                // recognition returned nothing.
                this.requestText = result?.imageReqData?.tempUniqueKey
            }
        }
        return SearchState.Idle()
    }

    suspend fun uploadImage(compress: Boolean, request: ImageRequest2, result: IntentRecognition.Result?): UploadImage.Result? {
        val tempUniqueKey = result?.imageReqData?.tempUniqueKey
        // A non-empty key from recognition lets the server reuse the image it already holds
        // instead of receiving the file again.
        if (!tempUniqueKey.isNullOrEmpty()) {
            Logger2.info("SearchPayload", "[GeneralCameraScene] upload by tempUniqueKey:  $tempUniqueKey")
            val request = UploadImageRequest(listOf(tempUniqueKey))
            // Any exception from the sync call is logged and treated as no image, so the code
            // falls through to the file upload.
            val image = try {
                QuestionSearchApiService.uploadImageSync(request).images?.firstOrNull()
            } catch (t: Throwable) {
                Logger2.error("SearchPayload", "[GeneralCameraScene] upload by tempUniqueKey error", t)
                null
            }
            // The key result is accepted only with a non-empty URI and, when compress is true, a
            // non-empty URL; otherwise the file is uploaded.
            if (image != null && image.imageUri.isNotEmpty() && (compress.not() || image.imageUrl.isNotEmpty())) {
                return UploadImage.Result(image.imageUri, image.imageUrl)
            }
        }
        Logger2.info("SearchPayload", "[GeneralCameraScene] upload by file")
        // The UploadImageRequest declared inside the block above is out of scope here, so this
        // call uses the ImageRequest2 parameter.
        return UploadImage(compress).process(request)
    }

    companion object

}
