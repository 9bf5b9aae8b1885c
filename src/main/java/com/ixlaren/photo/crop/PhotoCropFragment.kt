/*
 * Builds its own view: a CropImageView filling the frame and a submit label that starts disabled.
 * onViewCreated picks a SearchPayload and runs detection when the payload has no result. It then
 * turns the horizontal boxes into crop rects and enables submit. handleSubmit cuts out one rect,
 * saves and uploads it, then passes the payload to the static result callback. The photo path, the
 * test-paper flag and the callbacks live in static companion fields shared by every instance. The
 * payload itself is shared through the search view model.
 */
package com.ixlaren.photo.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.process.BitmapResult
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * The photo search screen's crop page: it shows the photo, sends it to the server's question
 * detection, draws the found question boxes, and on submit uploads the chosen question and hands
 * the result to the screen's crop callback.
 */
class PhotoCropFragment : Fragment() {
    /**
     * Looked up on each access and may be null. Each use here copes with null.
     */
    val searchViewModel: PhotoSearchViewModel? get() = PhotoSearchViewModel.getInstance(activity)
    var cropView: CropImageView? = null
    /**
     * Number of detected boxes. It stays 0 until detection gives rects.
     */
    var cropCount: Int = 0
    val isMultiQuestion: Boolean get() = arguments?.getBoolean(ARG_MULTI) == true
    private var submitView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        cropView = CropImageView(inflater.context).apply { id = R.id.crop_image_view }
        root.addView(cropView, FrameLayout.LayoutParams(-1, -1))
        submitView = TextView(inflater.context).apply {
            id = R.id.crop_submit
            setText(R.string.photosearch_crop_submit)
            setBackgroundResource(R.drawable.photosearch_bg_crop_submit)
            setTextColor(android.graphics.Color.WHITE)
            setPadding(48, 24, 48, 24)
            isEnabled = false
            setOnClickListener { handleSubmit(false) }
        }
        root.addView(submitView, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and cleared in onDestroyView, so the trigger submits only while this
        // view exists.
        photoCropContainerTrigger = { handleSubmit(false) }
        val fromCamera = arguments?.getBoolean(ARG_FROM_CAMERA) == true
        lifecycleScope.launch {
            // A payload the screen has already sent to detection is used as it is; else the photo
            // at the path set for this page, else the screen's payload, goes to detection here.
            val existing = searchViewModel?.searchPayload
            val path = photoPath
            // A payload that already has a result is reused. Otherwise the file at photoPath is
            // decoded into a new payload with a random pic id. If there is no path or the decode
            // fails, the shared payload without a result is used and detected below.
            val payload = existing?.takeIf { it.cropResult != null } ?: path?.let {
                withContext(Dispatchers.IO) { BitmapFactory.decodeFile(it) }?.let { bitmap ->
                    SearchPayload(if (fromCamera) PicFrom.CAMERA else PicFrom.GALLERY, bitmap, 0, UUID.randomUUID().toString(), photoLocalPath = it)
                }
            } ?: existing
            if (payload == null) {
                showDetectionTip()
                return@launch
            }
            // The photo shows before detection finishes. detected is the same object, so the
            // second call resets the same bitmap and recomputes the overlay.
            cropView?.setImageBitmap(payload.bitmap)
            // Detection runs only when there is no stored result, and its result is written back
            // onto the payload.
            val detected = payload.apply { if (cropResult == null) cropResult = detect(this) }
            searchViewModel?.searchPayload = detected
            cropView?.setImageBitmap(detected.bitmap)
            val result = detected.cropResult
            // Boxes with fewer than four values are dropped. The first four are read as left, top,
            // right and bottom and truncated: [12.7, 40, 300.2, 90] becomes Rect(12, 40, 300, 90).
            val rects = result?.horizontalBoxes?.filter { it.size > 3 }
                ?.map { Rect(it[0].toInt(), it[1].toInt(), it[2].toInt(), it[3].toInt()) }.orEmpty()
            if (rects.isEmpty()) {
                showDetectionTip()
                return@launch
            }
            detected.cropBoxes = rects
            // The detection id is kept in answerText and copied to PhotoCropData. A missing id
            // becomes an empty string.
            detected.answerText = result?.detectionId?.toString() ?: ""
            PhotoCropData.detectionId = detected.answerText
            // Multi-question holds only when it was requested and more than one box was found.
            PhotoCropData.isMultiQuestion = isMultiQuestion && rects.size > 1
            cropCount = rects.size
            cropView?.cropRect = rects
            cropView?.showCropOverlay = true
            submitView?.isEnabled = true
        }
    }

    /** Sends the photo to the server's detection while the local detector runs; the server's answer wins. */
    private suspend fun detect(payload: SearchPayload): DetectionResult? = coroutineScope {
        val mode = searchViewModel?.searchMode
        // The compression size comes from the search mode, else the bitmap width. Quality falls
        // back to 90.
        val size = mode?.tabCompressSize ?: payload.bitmap.width
        // The jobs write their results into these holders, and the selector reads them.
        val cloudResult = Ref.ObjectRef<DetectionResult?>()
        val localResult = Ref.ObjectRef<DetectionResult?>()
        val type = if (isMultiQuestion) DetectionType.MultiQuestion else DetectionType.SingleQuestion
        // Both jobs start at once on different dispatchers. coroutineScope returns only after
        // every child has finished.
        val cloudJob = async(Dispatchers.IO) { CloudCropJob(cloudResult, this@PhotoCropFragment, size, mode?.tabQuality ?: 90, type).runCoroutine() }
        val localJob = async(Dispatchers.Default) { LocalCropJob(localResult, this@PhotoCropFragment, size).runCoroutine() }
        CropResultSelector(cloudJob, cloudResult, localJob, this@PhotoCropFragment, localResult).runCoroutine()
    }

    fun reportCropSource(fromCloud: Boolean) {
        // Records which detection supplied the crop.
        CameraMetricsManager.addMetric("crop_source", if (fromCloud) "cloud" else "local")
    }

    /** Cuts the chosen question out of the photo, uploads it and hands the crop on. */
    fun handleSubmit(auto: Boolean) {
        val payload = searchViewModel?.searchPayload ?: return
        // Takes the rect at midBoxIndex, or index 0 without a result. An out-of-range index falls
        // back to the first rect, and with no rects submit does nothing.
        val rect = cropView?.cropRect?.let { it.getOrNull(payload.cropResult?.midBoxIndex ?: 0) ?: it.firstOrNull() } ?: return
        // Blocks repeat taps until stopCropSearchLoading enables submit again.
        submitView?.isEnabled = false
        lifecycleScope.launch {
            val key = withContext(Dispatchers.IO) {
                val bitmap = payload.bitmap
                // Clips the rect to the bitmap. Example: (-10, 20, 500, 300) on a 400×600 bitmap
                // becomes (0, 20, 400, 300).
                val bounds = Rect(rect).apply { intersect(0, 0, bitmap.width, bitmap.height) }
                val cropped = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height())
                // Both images are saved locally before the upload. The cropped file's path is kept
                // for getCropImagePath.
                payload.offsetBitmap = payload.getOffsetBitmap().also { it.saveToLocal() }
                payload.cropBitmap = BitmapResult("crop_${payload.picId}", cropped).also { it.saveToLocal() }
                cropImagePath = payload.cropBitmap?.savePath
                PhotoSearchFacade.getImageUploader().uploadImage(payload.cropBitmap!!.savePath, PhotoCropUploadListener())
            }
            // The upload returns the image key, and an empty key is handled as a failed upload.
            if (key.isEmpty()) {
                HandleSubmitUploadFailure(this@PhotoCropFragment).runCoroutine()
                return@launch
            }
            payload.imagePath = key
            ALog.d("SearchPayload", "crop submit auto=$auto detectionId=${payload.answerText} key=$key")
            // The callback gets the payload with its image key and the static test-paper flag.
            resultEndCallback?.invoke(payload, testPaper)
        }
    }

    fun stopCropSearchLoading() {
        submitView?.isEnabled = true
    }

    fun showDetectionTip() {
        PhotoSearchFacade.getPhotoApi().showToast("未识别到题目，请重拍")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        photoCropContainerTrigger = null
    }

    companion object {
        private const val ARG_MULTI = "is_multi_question"
        private const val ARG_FROM_CAMERA = "from_camera"

        /**
         * Set through the setters below and shared by every instance. They must be set before the
         * page starts.
         */
        private var cropGroup: ModelLocation? = null
        private var photoPath: String? = null
        private var cipScene = false
        private var testPaper = false
        private var retakeCallback: (() -> Unit)? = null
        private var resultEndCallback: ((SearchPayload?, Boolean) -> Unit)? = null
        private var callback: (() -> Unit)? = null
        private var cropImagePath: String? = null

        /** Submits the crop page shown, when there is one. */
        var photoCropContainerTrigger: (() -> Unit)? = null

        var submitCallback: (() -> Unit)? = null

        /**
         * The two flags go into arguments, unlike the static settings, so they survive the
         * fragment being recreated.
         */
        fun create(isMultiQuestion: Boolean, fromCamera: Boolean = false): PhotoCropFragment =
            PhotoCropFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_MULTI, isMultiQuestion)
                    putBoolean(ARG_FROM_CAMERA, fromCamera)
                }
            }

        fun setCropGroup(group: ModelLocation?) {
            cropGroup = group
        }

        fun getCropAbGroup(): ModelLocation? = cropGroup

        fun setPhotoPath(path: String?) {
            photoPath = path
        }

        fun setCipScene(isCipScene: Boolean) {
            cipScene = isCipScene
        }

        fun setTestPaper(isTestPaper: Boolean) {
            testPaper = isTestPaper
        }

        fun setRetakeCallback(callback: (() -> Unit)?) {
            retakeCallback = callback
        }

        fun setResultEndCallback(callback: ((SearchPayload?, Boolean) -> Unit)?) {
            resultEndCallback = callback
        }

        fun getCallback(): (() -> Unit)? = callback

        fun getCropImagePath(): String? = cropImagePath
    }
}
