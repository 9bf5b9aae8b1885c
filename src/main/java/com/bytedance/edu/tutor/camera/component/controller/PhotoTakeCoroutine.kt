/*
 * Runs after a picture is taken. It logs and tracks the capture cost measured from startTime, then
 * hands the bitmap to the fragment on the main thread. After that it starts a processing flow:
 * generalCameraPredict for general camera modes, or takePhoto with OCR and VLM flags for the rest.
 * Each emitted state goes to the fragment, and PredictError, Idle or Success marks processing as
 * finished. The flows are collected in the fragment's view lifecycle scope, so collection stops
 * when the view is destroyed.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.camera.quality.CameraSearchHelper
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.ProcessEvent
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class PhotoTakeCoroutine(private val startTime: Long,
                         private val bitmap: Bitmap,
                         private val fragment: PhotoControllerFragment,
                         private val rotation: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runSuspend()
    }

    suspend fun runSuspend() {
        // The same timestamp feeds both the log and the tracked event, so they report the same
        // cost. For example, startTime 1000 and ts 1350 give 350 ms.
        val ts = System.currentTimeMillis()
        ALog.i("SearchPayload", "takePicture callback $bitmap, cost = ${ts - this.startTime}ms")
        var tempSearchMode = this.fragment.searchViewModel?.searchMode
        // The AI_QA fallback applies only to the recorded stage. The mode is read again below, and
        // there it may be null.
        if (tempSearchMode == null) tempSearchMode = SearchMode.AI_QA;
        var currentSearchMode: SearchMode? = tempSearchMode

        CameraSearchHelper.recordStage(tempSearchMode, this.bitmap, "take_photo")
        PhotoSearchConfig.trackEvent(ProcessEvent("take_photo", (ts - this.startTime)), this.fragment.context)

        currentSearchMode = this.fragment.searchViewModel?.searchMode
        val takenSearchMode = currentSearchMode
        // onPhotoTakeResult runs on the main thread, and processing starts only after it returns.
        withContext(Dispatchers.Main) {
            this@PhotoTakeCoroutine.fragment.onPhotoTakeResult(this@PhotoTakeCoroutine.bitmap, takenSearchMode)
        }

        // General camera modes go through the plain picture pipeline; other modes may add OCR or VLM handling
        if (currentSearchMode == SearchMode.GENERAL_CAMERA || currentSearchMode == SearchMode.GENERAL_CAMERA_QA) {
            // launchIn returns at once, so runSuspend finishes while the flow is still being
            // collected.
            this.fragment.photoProcessViewModel.generalCameraPredict(this@PhotoTakeCoroutine.bitmap, this@PhotoTakeCoroutine.rotation, PicFrom.CAMERA,
                currentSearchMode).onEach {
                this.fragment.handleImageProcessStatus(it)
                if (it is SearchState.PredictError || it is SearchState.Idle || it is SearchState.Success) {
                    TutorLogger.d("PhotoControllerFragment", "handleImageProcessStatus => $it")
                    this.fragment.onImageProcessFinished()
                }
            }.launchIn(this@PhotoTakeCoroutine.fragment.viewLifecycleOwner.lifecycleScope);
        } else {
            // OCR is requested only for SUBMIT_ITEM_SOURCE when essayFlag is off. VLM is requested
            // only for LIGHTNING_WRITER when the view model reports a VLM scene; a null view model
            // counts as false.
            var shouldOCR = currentSearchMode == SearchMode.SUBMIT_ITEM_SOURCE && !this.fragment.essayFlag
            var isVLMScene = currentSearchMode == SearchMode.LIGHTNING_WRITER && this.fragment.searchViewModel?.isVlmScene() == true
            this.fragment.photoProcessViewModel.takePhoto(this@PhotoTakeCoroutine.bitmap, shouldOCR, currentSearchMode,
                this@PhotoTakeCoroutine.rotation, isVLMScene, this.fragment.searchViewModel?.enterMethod).onEach {
                this.fragment.handleImageProcessStatus(it)
                if (it is SearchState.PredictError || it is SearchState.Idle || it is SearchState.Success) {
                    TutorLogger.d("PhotoControllerFragment", "handleImageProcessStatus => $it")
                    this.fragment.onImageProcessFinished()
                }
            }.launchIn(this@PhotoTakeCoroutine.fragment.viewLifecycleOwner.lifecycleScope);
        }

    }
}
