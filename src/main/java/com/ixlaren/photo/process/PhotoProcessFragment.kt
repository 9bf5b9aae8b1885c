/*
 * Shows the captured photo under a scanning animation, runs the view model's cloud orientation and
 * crop step on an IO coroutine, and turns the returned boxes into per-question rects, scores,
 * bitmaps, image paths and corner points. All of these are written onto the shared search payload.
 * On success it stops the scan on the main thread and notifies the host activity through
 * CropWindowCallback; any failed check shows one fixed toast instead. onCreate registers a
 * foreground/background listener and starts the time tracker, and onDestroy undoes both. Analytics
 * events go out on view, on foreground and background changes, and after processing.
 */
package com.ixlaren.photo.process

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.ocr.base.kotlin.Point
import com.edu.tutor.guix.style.dpToPx
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.PhotoLogger
import com.ixlaren.photo.crop.CropWindowCallback
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.scan.EdgeScanningView
import com.ixlaren.photo.upload.BackgroundTimeTracker
import com.ixlaren.photo.upload.DisplayUtils
import com.ixlaren.photo.upload.PhotoMonitor
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoProcessFragment : Fragment() {
    /**
     * Sent unchanged in PictureLeaveEvent whenever the app goes to the background.
     */
    var isCropCompleted: Boolean = false
    val timeTracker = BackgroundTimeTracker()
    /**
     * Baseline for background time; set in onCreate and reset on every real return to the
     * foreground.
     */
    var startTime: Long = 0
    /**
     * Number of question rects from the last successful run; stays 0 until processing succeeds,
     * and is reported on leave.
     */
    var rectCount: Int = 0
    var questionIndex: Int = 0
    /**
     * Milliseconds from the start of the cloud step until the result is stored on the payload;
     * used by both the image_process and run_model_cost reports.
     */
    var elapsedTime: Long = 0
    /**
     * Resolved from the host activity on first access and nullable, so every use goes through a
     * safe call and silently does nothing when it is null.
     */
    val viewModel by lazy { PhotoSearchViewModel.getInstance(activity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.d("SearchPayload", "photo crop fragment onCreate")

        // 注册activity监听器
        AppContextHolder.register(cropCallback)
        // Tracking starts before the view exists, so startTime covers the whole screen session.
        timeTracker.startTracking()
        startTime = timeTracker.now()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_photo_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setupListeners()
        startProcessing()
        // The picFrom mapping is GALLERY to "select_photo", CAMERA to "take_photo", anything else
        // to an empty string; this call passes a trailing 1, the foreground event does not.
        PhotoSearchConfig.trackEvent(
            PictureViewEvent(viewModel?.searchPayload?.picId ?: "",
                if (viewModel?.searchPayload?.picFrom == PicFrom.GALLERY) "select_photo" else if (viewModel?.searchPayload?.picFrom == PicFrom.CAMERA) "take_photo" else "",
                1
            ),
            context
        )
    }

    private fun initView() {
        val hasHomeAnimation = viewModel?.enterMethod == EnterFrom.QaHomepage.value
        ALog.d(TAG, "initView isFromHome:$hasHomeAnimation enterFrom:${viewModel?.enterMethod}")
        val headerView = requireView().findViewById<ConstraintLayout>(R.id.root_view)
        DisplayUtils.applyStatusBarPadding(headerView)

        val operationLayout: ConstraintLayout? = requireView().findViewById(R.id.pr)
        // Entering from the QA homepage gives a 54dp operation area; every other entry gives
        // 108dp.
        operationLayout?.setHeight((if (hasHomeAnimation) 54 else 108).dpToPx())

        val edgeScanningView = requireView().findViewById<EdgeScanningView>(R.id.an0)
        val originalBitmap = viewModel?.searchPayload?.getOriginalBitmap()
        // Shows a static image first; the scan itself starts later in updateEdgeImage.
        edgeScanningView?.setImageBitmap(originalBitmap?.bitmap)
    }

    private fun updateEdgeImage() {
        val edgeScanningView = view?.findViewById<EdgeScanningView>(R.id.an0)
        val originalBitmap = viewModel?.searchPayload?.getOriginalBitmap()
        edgeScanningView?.startScan(originalBitmap?.bitmap)
    }

    /**
     * Called on the main thread once processing succeeds; if the view is already gone, the lookup
     * returns null and nothing happens.
     */
    fun stopScanning() {
        val edgeScanningView = view?.findViewById<EdgeScanningView>(R.id.an0)
        edgeScanningView?.stopScan()
    }

    private fun startProcessing() {
        processImage()
    }

    private fun processImage() {
        // Requests the edit-tag label configuration; both callbacks are empty, so processing goes
        // on whatever the outcome.
        WrongQuestionLabelManager.requestLabelConfig(
            WrongQuestionTagPanelScene.WrongQuestionEditTags,
            onSuccess = {
            },
            onError = {
            },
        )

        val edgeScanningView = requireView().findViewById<EdgeScanningView>(R.id.an0)
        // Posting delays startScan until the view has been laid out.
        edgeScanningView?.post {
            updateEdgeImage()
        }

        val normalModeTab = viewModel?.searchMode

        // Falls back to 70 when no search mode is set; here it is only logged, while the size
        // report below uses its own default of 50.
        val cropQuality: Int = normalModeTab?.tabQuality ?: 70
        // The coroutine is bound to the fragment's lifecycle, so it is cancelled on destroy; the
        // isActive checks stop it from writing results after that.
        lifecycleScope.launch(Dispatchers.IO) {
            ALog.i("SearchPayload", "initCropView cloudCrop settings timeout=${viewModel?.cloudCropTimeout}, cropQuality=$cropQuality, cropAbGroup=${PhotoCropFragment.getCropAbGroup()}")
            val startCrop = System.currentTimeMillis()
            ProgressTimer.mark("take-photo-for-multi-questions", "PhotoProcessFragment 切题前准备完成")

            val payload = viewModel?.searchPayload
            // 空校验
            if (!isActive || payload == null || payload.bitmap.isRecycled) {
                showError("payload is null or bitmap isRecycled")
                (this@PhotoProcessFragment.activity as? PhotoLogger)?.flush()
                return@launch
            }
            // 处理
            val newPayload = viewModel?.runCloudOrientation(payload)

            ALog.d("SearchPayload", "isActive ${isActive}")

            val result = newPayload?.cropResult
            // A second guard after the slow call: cancellation, a missing payload or crop result,
            // a recycled bitmap, or an unprocessed payload all end in the same error path.
            if (!isActive || newPayload == null || newPayload.bitmap?.isRecycled == true || result == null || !newPayload.isProcessed) {
                showError("isResultFromCloud is false")
                (activity as? PhotoLogger)?.flush()
                return@launch
            }

            // Replaces the shared payload, so every later viewModel?.searchPayload access in this
            // block reads the new one.
            viewModel?.searchPayload = newPayload
            ProgressTimer.mark("take-photo-for-multi-questions", "PhotoProcessFragment 切题完成，是否本地模型=false")
            // Passed to reportEvent as timeCost, where it overrides the duration that would
            // otherwise be computed from startCrop.
            val timeCost = newPayload.timestamp

            viewModel?.searchPayload?.localCrop = result
            // Holds the detection id as text, or an empty string when there is none.
            viewModel?.searchPayload?.answerText = (result.detectionId?.toString() ?: "")
            CameraMetricsManager.addMetric("detection_id", result.detectionId?.toString())
            elapsedTime = System.currentTimeMillis() - startCrop
            ALog.i("SearchPayload", "crop result $result")

            // 上报耗时
            val offsetBitmap = viewModel?.searchPayload?.getOffsetBitmap()
            val offsetBmp = offsetBitmap?.bitmap
            val orginalKb = offsetBitmap?.getBitmapSizeKb() ?: 0f
            // Base64 uses 4 characters for every 3 bytes, so baseSize is base64Size times 0.75;
            // for example, 400 KB of base64 gives 300 KB.
            val base64Size = offsetBitmap?.getCompressedSizeKb(viewModel?.searchMode?.tabQuality ?: 50) ?: 0f
            // Both dimensions fall back to 0 when no offset bitmap exists.
            val (width, height) = (offsetBmp?.width ?: 0) to (offsetBmp?.height ?: 0)

            reportEvent(
                "image_process",
                startCrop,
                elapsedTime,
                orginalKb,
                width,
                height,
                if (ExperimentFlags.isWebp(true)) "webp" else "jpg",
                "${offsetBmp?.width}*${offsetBmp?.height}",
                searchType = "cloud",
                fallBack = result.fallBack,
                searchTabName = "cloud",
                timeCost = timeCost,
                baseSize = base64Size * 0.75f,
                base64Size = base64Size
            )
            // The model type defaults to EndModel when the result does not report one.
            PhotoMonitor.reportCostTime(
                "run_model_cost",
                elapsedTime,
                viewModel?.searchMode?.tabName,
                viewModel?.searchMode?.tabName,
                result.modelType ?: ModelLocation.EndModel
            )

            // 生成rectsTags
            val resultRawRects = ArrayList<Rect>()
            val divideRects = ArrayList<Rect>()
            val bitmaps = ArrayList<Bitmap>()
            val paths = ArrayList<String>()
            val scores = ArrayList<Float>()
            val pointLists = ArrayList<List<Point>>()
            // Each box with at least four numbers becomes a Rect(left, top, right, bottom);
            // shorter boxes are skipped, so an output list can be shorter than horizontalBoxes.
            result.horizontalBoxes?.let {
                it.forEachIndexed { index, ints ->
                    if (ints.size > 3) {
                        val rawRect = Rect(ints[0].toInt(), ints[1].toInt(), ints[2].toInt(), ints[3].toInt())
                        resultRawRects.add(rawRect)
                        // Maps the raw rect through the payload's rotation, and keeps the raw rect
                        // if no payload is available.
                        divideRects.add(viewModel?.searchPayload?.rotateRect(rawRect) ?: rawRect)
                        // The score is the last value of the rotated box at the same index; it is
                        // added only when that index is in range, so scores can hold fewer entries
                        // than divideRects.
                        if (index >= 0 && index < result.rotatedBoxes.size)
                            scores.add(result.rotatedBoxes[index].let { box -> box[box.lastIndex] })
                        // The bitmap and its path are added as a pair, guarded only by the size of
                        // the bitmaps list.
                        if (index >= 0 && index < result.bitmaps.size) {
                            bitmaps.add(result.bitmaps[index])
                            paths.add(result.imagePaths[index])
                        }

                        if (index >= 0 && index < result.quadrilateralBoxes.size) {
                            // Pairs a flat list of floats into points: [10, 20, 30, 40] is grouped
                            // by index/2 into [[10, 20], [30, 40]], which gives Point(10, 20) and
                            // Point(30, 40).
                            val groupedList = result.quadrilateralBoxes[index]
                                .withIndex()
                                .groupBy { it.index / 2 } // 按每两个数字分组
                                .map { it.value.map { indexedValue -> indexedValue.value } } // 转换为 List<List<Float>>

                            val pointList = ArrayList<Point>()
                            groupedList.forEach { point ->
                                pointList.add(Point(point[0], point[1]))
                            }
                            pointLists.add(pointList)
                        }
                    }
                }
            }

            // If no box met the size rule, there is nothing to crop, so this counts as a failure.
            if (divideRects.isEmpty()) {
                showError("rotatedRects is empty")
                (activity as? PhotoLogger)?.flush()
                return@launch
            }

            viewModel?.searchPayload?.scores = scores
            viewModel?.searchPayload?.texts = paths
            viewModel?.searchPayload?.bitmaps = bitmaps
            viewModel?.searchPayload?.pointLists = pointLists
            viewModel?.searchPayload?.resultRects = divideRects
            // rectCount is set only on this success path, so PictureLeaveEvent reports 0 after any
            // failure.
            rectCount = divideRects.size
            viewModel?.searchPayload?.cropBoxes = resultRawRects
            // View work and the activity callback must run on the main thread, so this switches
            // there only after every payload field has been written.
            withContext(Dispatchers.Main) {
                stopScanning()
                (this@PhotoProcessFragment.activity as? CropWindowCallback)?.onCropWindowChanged()
            }
        }
    }

    private fun setupListeners() {

    }

    /**
     * The user always sees the same fixed message; only the log records the specific reason.
     */
    fun showError(errorMessage: String) {
        ToastManager.show("题目识别出错，请重试")
        ALog.e("SearchPayload", errorMessage)
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it only receives events while the
     * fragment exists.
     */
    private val cropCallback = object : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, changingConfigurations: Boolean) {
            // Configuration changes such as rotation are ignored, so they neither reset startTime
            // nor send an extra view event.
            if (changingConfigurations) return
            // 记录进入时间

            startTime = timeTracker.now()
            // Same view event as onViewCreated, but without the trailing 1.
            PhotoSearchConfig.trackEvent(
                PictureViewEvent(viewModel?.searchPayload?.picId ?: "",
                    if (viewModel?.searchPayload?.picFrom == PicFrom.GALLERY) "select_photo" else if (viewModel?.searchPayload?.picFrom == PicFrom.CAMERA) "take_photo" else "",
                ),
                context
            )

        }

        // The leave event reports background time since startTime together with crop status, rect
        // count and question index.
        override fun onBackground() {
            PhotoSearchConfig.trackEvent(
                PictureLeaveEvent(
                    viewModel?.searchPayload?.picId ?: "",
                    if (viewModel?.searchPayload?.picFrom == PicFrom.GALLERY) "select_photo" else if (viewModel?.searchPayload?.picFrom == PicFrom.CAMERA) "take_photo" else "",
                    "other",
                    "0",
                    timeTracker.getBackgroundTimeSince(startTime).toString(),
                    isCropCompleted,
                    rectCount,
                    questionIndex
                ),
                context
            )
        }
    }

    private fun reportEvent(
        eventKey: String,
        startTime: Long,
        time: Long = 0L,
        orginalKb: Float = 0f,
        width: Int? = null,
        height: Int? = null,
        imageType: String? = null,
        resolution: String = "",
        status: String = "",
        searchType: String? = null,
        fallBack: Int? = null,
        searchTabName: String? = null,
        timeCost: Long? = null,
        baseSize: Float = 0f,
        base64Size: Float = 0f
    ) {

        // An explicit timeCost wins; otherwise the cost is the time elapsed since startTime.
        val costTime = timeCost ?: (System.currentTimeMillis() - startTime)
        PhotoSearchConfig.trackEvent(
            LoadingTimeEvent(
                timeCost = costTime,
                processCost = time,
                orginalKb = orginalKb,
                baseSize = baseSize,
                base64Size = base64Size,
                resolution = resolution,
                eventKey = eventKey,
                status = status,
                imageType = imageType,
                searchType = searchType,
                fallBack = fallBack,
                width = width,
                height = height,
                search_tab = searchTabName
            ),
            context)
    }



    override fun onDestroy() {
        // Stops the tracker before the base class is destroyed; the listener is unregistered
        // afterwards.
        timeTracker.stopTracking()
        super.onDestroy()
        AppContextHolder.unregister(cropCallback)
    }

    companion object {
        private const val TAG = "PhotoProcessFragment"
    }
}
