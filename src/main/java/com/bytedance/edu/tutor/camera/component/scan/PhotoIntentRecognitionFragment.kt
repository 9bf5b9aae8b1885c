/*
 * Shows a scanning animation over the captured photo while a recognition flow runs, then sends the
 * user to a feature based on the recognized intent. onCreate subscribes to the GeneralCameraScene
 * process flow, and every emitted SearchState goes through handleStatus. On failure, handleStatus
 * can retry with general vision or reprocess the page as a photo search, and it feeds those
 * results back into itself. The binding exists only between onCreateView and onDestroyView, so UI
 * access goes through nullable calls. Dead ends go to showMessage, which logs a prompt and tells
 * the host activity to stop scanning.
 */
package com.bytedance.edu.tutor.camera.component.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.camera.component.PhotoProcessViewModel
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.LogUtils
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.style.dpToPxFloat
import com.ixlaren.photo.crop.CropWindowCallback
import com.ixlaren.photo.databinding.FragmentPhotoIntentRecognitionBinding
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchPic
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.take.PhotoTakeListener
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.logInfo
import com.ixlaren.photo.util.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.util.UUID

class PhotoIntentRecognitionFragment : Fragment() {

    private var binding: FragmentPhotoIntentRecognitionBinding? = null
    private val searchViewModel: PhotoSearchViewModel by activityViewModels()
    private val cameraSceneViewModel: GeneralCameraScene by activityViewModels()
    private val processViewModel: PhotoProcessViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When process() yields null there is nothing to observe, so the fragment reports failure
        // and stops the host at once, and no collector is launched.
        val process = cameraSceneViewModel.process() ?: return showMessage(null)
        // The flow is collected in the fragment's lifecycleScope, not the view's, so statuses can
        // arrive after onDestroyView; binding is then null and the UI updates in handleStatus are
        // skipped through safe calls.
        process.onEach {
            Logger2.info("SearchPayload", "handle intent rec status: $it")
            handleStatus(it)
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentPhotoIntentRecognitionBinding
            .inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { initView(it) }
    }

    private fun initView(binding: FragmentPhotoIntentRecognitionBinding) {
        DisplayUtils.applyStatusBarMargin(binding.scanSvSearch)
        val scanningView = binding.scanSvSearch

        // The bottom margin is 54dp when the search came from the QA homepage and 108dp otherwise,
        // converted to pixels.
        scanningView.layoutParams = (scanningView.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = (if (searchViewModel.isFromQaHomepage()) 54 else 108).dpToPx()
        }

        // The image is taken from lastState, falling back to cameraState. If both are null or hold
        // no bitmap, no image is set and no scan starts, but the loading text is still shown.
        val imageRequest = cameraSceneViewModel.lastState ?: cameraSceneViewModel.cameraState
        val bitmap = imageRequest?.bitmap
        scanningView.setImageCornerRadius(12.dpToPxFloat())
        if (bitmap != null) {
            scanningView.setImageBitmap(bitmap)
            scanningView.startScan(bitmap)
        }

        binding.tvLoading.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scan is stopped while the binding is still reachable, before it is cleared.
        binding?.scanSvSearch?.stopScan()
        binding = null
    }

    /**
     * This is suspend because the PredictError branch awaits onGeneralVision, and it may call
     * itself with that result.
     */
    suspend fun handleStatus(status: SearchState) {
        when (status) {
            is SearchState.Start -> {
                LogUtils.noOp()
            }
            is SearchState.PredictComplete -> {
                LogUtils.noOp()
            }
            is SearchState.Success -> {
                binding?.tvLoading?.gone()
                handleIntentRecognition(status)
            }
            is SearchState.Idle -> {
                // An Idle result tagged AiQa is not treated as final; the same image is
                // reprocessed in page search mode instead.
                if (status.intentType == RecognitionIntentType.AiQa) {
                    backupToPhotoSearch()
                } else {
                    binding?.tvLoading?.gone()
                    showMessage(status.query)
                }
            }
            is SearchState.PredictError -> {
                // 意图识别失败时改走通用识图
                binding?.tvLoading?.gone()
                binding?.scanSvSearch?.stopScan(false)
                // Only lastState is used here, unlike initView, which also falls back to
                // cameraState.
                val imageRequest = cameraSceneViewModel.lastState
                if (imageRequest == null) {
                    showMessage(null)
                    return
                }
                val result = cameraSceneViewModel.onGeneralVision(imageRequest, null)
                // A successful fallback has its offset bitmap saved on the main thread and is
                // tagged GeneralVision, so handleIntentRecognition routes it to the general vision
                // prompt.
                if (result is SearchState.Success) {
                    withContext(Dispatchers.Main) {
                        result.searchPayload.offsetBitmap.saveToLocal()
                        result.intentTypes = listOf(RecognitionIntentType.GeneralVision)
                    }
                }
                // A second PredictError ends with the fallback message instead of recursing, so
                // the general vision retry happens at most once per failure.
                if (result is SearchState.PredictError) {
                    showMessage(null)
                } else {
                    handleStatus(result)
                }
            }
        }
    }

    private fun backupToPhotoSearch() {
        // 以整页搜题模式重新处理图片
        val imageRequest = cameraSceneViewModel.lastState
        if (imageRequest == null) {
            showMessage(null)
            return
        }
        // This starts a separate flow with realtime scanning off, and its states are fed back into
        // handleStatus in lifecycleScope.
        processViewModel.startPhotoProcess(
            imageRequest.bitmap,
            picFrom = imageRequest.picFrom,
            realTimeScan = false,
            searchMode = SearchMode.PAGE_SEARCH,
            fromTab = 0,
            isFromRealTimeScan = false,
            imageEnterMethod = searchViewModel.enterMethod
        ).onEach {
            // Forcing PAGE_SEARCH and AiQa sends success into the AiQa branch that is not single
            // search, which fires the crop window callbacks and stops the scan.
            if (it is SearchState.Success) {
                it.searchPayload.searchMode = SearchMode.PAGE_SEARCH
                it.intentTypes = listOf(RecognitionIntentType.AiQa)
            }
            handleStatus(it)
        }.launchIn(lifecycleScope)
    }

    private fun handleIntentRecognition(status: SearchState.Success) {
        // Without an attached activity the result is dropped silently.
        val context = getActivity() ?: return
        // The payload is stored on the shared view model before routing, so every branch below
        // leaves it available to the next screen.
        searchViewModel.searchPayload = status.searchPayload
        // Only the first recognized intent type decides the route; later entries are ignored.
        when (status.intentTypes?.firstOrNull()) {
            RecognitionIntentType.AiQa -> {
                // Both the activity and the parent fragment are notified if they implement the
                // listener, so a host that is both gets the call twice.
                if (status.searchPayload.searchMode == SearchMode.SINGLE_SEARCH) {
                    (context as? PhotoTakeListener)?.onPageBound(null, status.searchPayload)
                    (parentFragment as? PhotoTakeListener)?.onPageBound(null, status.searchPayload)
                } else {
                    (context as? CropWindowCallback)?.onCropWindowChanged()
                    (parentFragment as? CropWindowCallback)?.onCropWindowChanged()
                    finishScanHost()
                }
            }
            RecognitionIntentType.HomeworkCorrection -> {
                (context as? CropWindowCallback)?.onCropWindowChanged()
                (parentFragment as? CropWindowCallback)?.onCropWindowChanged()
                finishScanHost()
            }
            RecognitionIntentType.EssayCorrection -> {
                // 已有样本时直接追加为作文图片
                val imageRequest = cameraSceneViewModel.lastState
                // If the earlier capture already carries a sample, this image is added to the
                // essay set; otherwise essay correction mode is entered with this page bound.
                if (imageRequest?.sample != null) {
                    addEssayItem(status.searchPayload)
                } else {
                    logInfo("识别到作文，可继续拍照或去批改")
                    searchViewModel.searchFlag = true
                    searchViewModel.setSearchMode(SearchMode.ESSAY_CORRECTION)
                    (context as? PhotoTakeListener)?.onPageBound(
                        View(context), status.searchPayload
                    )
                }
            }
            RecognitionIntentType.EraseHandwriting -> {
                searchViewModel.searchFlag = true
                searchViewModel.setSearchMode(SearchMode.ERASE_HANDWRITING)
                (context as? PhotoTakeListener)?.onPageBound(
                    View(context), status.searchPayload
                )
            }
            RecognitionIntentType.LightningWriter -> {
                logInfo("识别到语文作文题目，请输入你的要求")
                searchViewModel.openLightningWriterResult(context)
                // The writer screen replaces the camera flow, so the hosting activity is finished
                // right after opening it.
                context.finish()
            }
            RecognitionIntentType.EnglishWriter -> {
                logInfo("识别到英语作文题目，请输入你的要求")
                searchViewModel.openEnglishWriterResult(context)
                context.finish()
            }
            RecognitionIntentType.GeneralVision -> {
                // The scanning view's top margin and size go to the prompt screen, with 0 used for
                // each value when the view or binding is gone, for example 0, 0, 0 after
                // onDestroyView.
                val marginTop = (binding?.scanSvSearch?.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.topMargin ?: 0
                val width = binding?.scanSvSearch?.width ?: 0
                val height = binding?.scanSvSearch?.height ?: 0
                searchViewModel.gotoGeneralVisionPrompt(context, status.requestText,
                    status.extraInfo, 0, marginTop, width, height)
                finishScanHost()
            }
            // A missing or unknown intent ends with the default prompt.
            RecognitionIntentType.Unknown, null -> {
                showMessage(null)
            }
        }
    }

    private fun addEssayItem(searchPayload: SearchPayload) {
        // Each essay image gets a fresh random id.
        val searchPic = PhotoSearchPic(picId = UUID.randomUUID().toString())
        val offsetBitmap = searchPayload.offsetBitmap
        searchPic.setPath(offsetBitmap.savePath)
        searchPic.base64 = BitmapUtils.encodeBitmapToBase64Auto(offsetBitmap.bitmap, SearchMode.ESSAY_CORRECTION.tabQuality)
        searchPic.detectionId = searchPayload.answerText
        // The picture is added only when its bitmap has a non-blank save path; otherwise it is
        // treated as a failure and the scan ends.
        if (searchPic.path.isNotBlank()) {
            searchViewModel.searchImages.add(searchPic)
            // The host is told about the new image with the current time as its timestamp.
            val context = getActivity()
            (context as? PhotoTakeListener)?.onWordsDetected(System.currentTimeMillis(), null)
        } else {
            showMessage(null)
        }
    }

    private fun showMessage(message: String? = null) {
        // A null or empty message falls back to the built-in retry prompt.
        logInfo(message?.takeIf { it.isNotEmpty() } ?: "暂时无法回答，再拍一张试试吧")
        finishScanHost()
    }

    /**
     * Nothing happens if the activity is absent or does not implement ScanCallback.
     */
    private fun finishScanHost() {
        val context = getActivity()
        (context as? ScanCallback)?.onScanStop()
    }
}
