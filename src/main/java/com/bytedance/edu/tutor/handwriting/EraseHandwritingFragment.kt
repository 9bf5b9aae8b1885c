/*
 * Shows one page of a handwriting-erase flow. It loads the page's original photo and plays a
 * scanning animation over it. It then waits on a shared status flow, filtered to this page's id.
 * On success it loads the final image into the editable question view and the dewarped image into
 * a drawee view, with up to three tries. It previews that image briefly, then fills in question
 * boxes from the crop result. While the shared busy state is true, the drawee view is shown with
 * the edit view's current matrix, so the two images line up. Matrix changes made after setup
 * remove the padding once zoom drifts more than 10% from the first matrix.
 */
package com.bytedance.edu.tutor.handwriting

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.handwriting.manager.EraseRequestStatus
import com.bytedance.edu.tutor.image.loadBitmap
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.ErasePageInfo
import com.bytedance.rpc.model.kotlin.SubmitPageResponse
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.ixlaren.photo.R
import com.ixlaren.photo.databinding.EraseHandwritingFragmentBinding
import com.ixlaren.photo.prefs.SearchPrefs
import com.ixlaren.photo.question_edit.QuestionEditInfo
import com.ixlaren.photo.question_edit.QuestionEditOverlayView
import com.ixlaren.photo.question_edit.QuestionSlices
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.invisible
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog
import java.io.File
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class EraseHandwritingFragment : BaseFragment() {

    /**
     * Bound in onCreateView to the view the base class inflates; every UI access goes through this
     * nullable reference, so calls made before the view exists or after it is gone do nothing.
     */
    var binding: EraseHandwritingFragmentBinding? = null
    /**
     * Shared with the hosting activity, so all page fragments see the same pageInfos list,
     * imageViews map, busyState and questionBoxEvents.
     */
    val viewModel: EraseHandwritingViewModel by activityViewModels()
    var localPhotoPath: String? = null
    /**
     * Looked up in the shared pageInfos on create, then replaced by the server's copy in
     * requestSuccess.
     */
    var pageInfo: ErasePageInfo? = null

    /**
     * Becomes true only at the very end of requestSuccess; until then the matrix listener records
     * matrices but skips the padding check.
     */
    var isInitialized = false

    /**
     * Latest matrix reported by the edit view; the busy observer copies it onto the drawee view so
     * the dewarped image matches the current zoom and pan.
     */
    var currentMatrix: Matrix? = null
    var originBitmap: Bitmap? = null
    /**
     * First matrix reported after isInitialized turns true; it is never reset, so every later
     * scale comparison is made against it.
     */
    var baseMatrix: Matrix? = null

    /**
     * Gate for the scanning animation: showLoading needs this flag and a loaded bitmap.
     * hideLoading clears it, so a bitmap that finishes loading late cannot restart the scan after
     * a success or an error.
     */
    var isNeedShowLoading = false

    /**
     * Used both as the preview scan animation's duration and as the wait before the scanner
     * container is hidden, so the two end together.
     */
    val loadingDelayMs = 1000L

    companion object {
        fun newInstance(localPhotoPath: String?, pageId: Long?): EraseHandwritingFragment {
            val fragment = EraseHandwritingFragment()
            val args = Bundle()
            args.putString("local_photo", localPhotoPath)
            // A null page id is stored as 0L, so onCreate then looks for a page with id 0.
            args.putLong("page_info", pageId ?: 0L)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            localPhotoPath = it.getString("local_photo")
            // Takes the first page whose id matches; if none does, pageInfo stays null and every
            // later page-based step falls through its null checks.
            pageInfo = viewModel.pageInfos.find { pageInfo ->
                pageInfo.pageId == it.getLong("page_info")
            }
        }
        TutorLogger.debug("EraseHandwritingFragment onCreate, localPhotoPath = $localPhotoPath, pageInfo pageId = ${pageInfo?.pageId}")
        TutorLogger.error("viewModel=" + viewModel.hashCode())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout given by getLayoutId; the binding only wraps that
        // view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            binding = EraseHandwritingFragmentBinding.bind(it)
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.erase_handwriting_fragment
    }


    override fun initViews() {
        // Set before the bitmap load starts, so that showLoading, called once the bitmap arrives,
        // actually starts the scan.
        isNeedShowLoading = true
        showOriginImage()
        bindPageView()
        // Any deletion posts an event for this page with a null slice; the deletion arguments are
        // ignored.
        binding?.questionEditImageView?.onDeleteChanged =
            { _: Int, _: Int, _: Boolean ->
                viewModel.questionBoxEvents.postValue(
                    EraseHandwritingViewModel.QuestionBoxEvent(pageInfo?.pageId, null)
                )
            }
        // Converts the selected box to integer pixels by truncation, e.g. left 12.7 and width 40.9
        // become 12 and 40. Returning false leaves the event to the view's own handling.
        binding?.questionEditImageView?.onSelectionChanged =
            { index: Int, rect: RectF, questionEditInfo: QuestionEditInfo, _: QuestionEditOverlayView.EditMode, _: QuestionEditOverlayView.SelectShowMode ->
                viewModel.questionBoxEvents.postValue(
                    EraseHandwritingViewModel.QuestionBoxEvent(
                        pageInfo?.pageId,
                        QuestionSlices(
                            index,
                            questionEditInfo.isSelected,
                            rect.left.toInt(),
                            rect.top.toInt(),
                            rect.width().toInt(),
                            rect.height().toInt(),
                        )
                    )
                )
                false
            }
        binding?.questionEditImageView?.setSupportDoubleTap(true)

        binding?.questionEditImageView?.onMatrixChanged = {
            TutorLogger.debug("EraseHandwritingFragment onMatrixChanged, matrix=$it")
            currentMatrix = it
            if (isInitialized) {
                // The first matrix after setup becomes the baseline.
                if (baseMatrix == null) {
                    baseMatrix = it
                }
                val base = baseMatrix
                val current = currentMatrix
                if (base != null && current != null) {
                    try {
                        // 计算 baseMatrix 和 currentMatrix 的偏移 scale 超过 0.1以上解除 padding
                        val baseValues = FloatArray(9).also { values -> base.getValues(values) }
                        val currentValues =
                            FloatArray(9).also { values -> current.getValues(values) }
                        // Scale is taken as the length of each basis vector, so it holds under
                        // rotation too. For example, MSCALE_X 0.6 and MSKEW_Y 0.8 give a scale of
                        // 1.0.
                        val baseScaleX =
                            sqrt((baseValues[Matrix.MSCALE_X] * baseValues[Matrix.MSCALE_X] + baseValues[Matrix.MSKEW_Y] * baseValues[Matrix.MSKEW_Y]).toDouble()).toFloat()
                        val baseScaleY =
                            sqrt((baseValues[Matrix.MSKEW_X] * baseValues[Matrix.MSKEW_X] + baseValues[Matrix.MSCALE_Y] * baseValues[Matrix.MSCALE_Y]).toDouble()).toFloat()
                        val currentScaleX =
                            sqrt((currentValues[Matrix.MSCALE_X] * currentValues[Matrix.MSCALE_X] + currentValues[Matrix.MSKEW_Y] * currentValues[Matrix.MSKEW_Y]).toDouble()).toFloat()
                        val currentScaleY =
                            sqrt((currentValues[Matrix.MSKEW_X] * currentValues[Matrix.MSKEW_X] + currentValues[Matrix.MSCALE_Y] * currentValues[Matrix.MSCALE_Y]).toDouble()).toFloat()

                        // Relative change. For example, base 2.0 and current 2.3 give 0.15, which
                        // is above 0.1, so the padding is dropped. A base scale of 0 would give
                        // infinity or NaN; NaN fails both comparisons.
                        val scaleChangeX = abs((currentScaleX - baseScaleX) / baseScaleX)
                        val scaleChangeY = abs((currentScaleY - baseScaleY) / baseScaleY)
                        if (scaleChangeX > 0.1f || scaleChangeY > 0.1f) {
                            // All three views are cleared together so they stay aligned. Nothing
                            // here puts the padding back.
                            binding?.frameLayout?.setPadding(0, 0, 0, 0)
                            binding?.questionEditImageView?.setPadding(0, 0, 0, 0)
                            binding?.simpleDraweeView?.setPadding(0, 0, 0, 0)
                            TutorLogger.debug("需要解除padding scaleChangeX=$scaleChangeX, scaleChangeY=$scaleChangeY")
                        } else {
                            TutorLogger.debug("不解除padding, scaleChangeX=$scaleChangeX, scaleChangeY=$scaleChangeY")
                        }
                    } catch (e: Exception) {
                        TutorLogger.error("EraseHandwritingFragment onMatrixChanged, matrix=$it, e = $e")
                    }
                }
            }
        }
    }

    private fun bindPageView() {
        // Registers this page's edit view in the shared map under its page id. A later fragment
        // with the same id replaces the entry.
        pageInfo?.pageId?.let { pageId ->
            binding?.questionEditImageView?.let { view ->
                viewModel.imageViews[pageId] = view
            }
        }
        binding?.questionEditImageView?.setEditMode(QuestionEditOverlayView.EditMode.NORMAL)
    }

    private fun showOriginImage() {
        // Prefers the local photo, then the dewarped image, then the original. loadDewarpImage
        // uses a different order, with server images first.
        val url = localPhotoPath ?: pageInfo?.dewarpImg?.imageUrl ?: pageInfo?.originalImg?.imageUrl
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // The case-insensitive "http" prefix also matches https; any other non-null value
                // is treated as a file path.
                if (url != null && url.startsWith("http", true)) {
                    originBitmap = loadBitmap(
                        url,
                        AppContext.application(),
                        0,
                        0
                    )
                } else if (url != null) {
                    val uri = Uri.fromFile(File(url))
                    originBitmap = BitmapUtils2.loadBitmapFromUri(
                        uri,
                        AppContext.application(),
                        0,
                        0
                    )
                }
            } catch (e: Exception) {
                TutorLogger.error("showOriginImage, url = $url, e = $e")
            }
            TutorLogger.debug("showOriginImage, url = $url, originImageBitmap = $originBitmap")
            // Runs whether or not loading worked; a null bitmap simply clears the view.
            binding?.edgeScanningView?.setImageBitmap(originBitmap)
            showLoading()
        }
    }

    /**
     * 加载去痕图的挂起函数
     */
    suspend fun loadDewarpImage() = suspendCancellableCoroutine<Boolean> { continuation ->
        val view = binding?.simpleDraweeView ?: return@suspendCancellableCoroutine
        val imageUrl = when {
            !pageInfo?.dewarpImg?.imageUrl.isNullOrBlank() -> pageInfo?.dewarpImg?.imageUrl
            !pageInfo?.originalImg?.imageUrl.isNullOrBlank() -> pageInfo?.originalImg?.imageUrl
            localPhotoPath.isNullOrBlank() -> ""
            else -> Uri.fromFile(File(localPhotoPath ?: "")).toString()
        }

        // 配置FrescoController
        val draweeController = Fresco.newDraweeControllerBuilder()
            .setUri(imageUrl)
            .setOldController(view.controller)
            .setControllerListener(ImageLoadListener(continuation))
            .build()

        // Setting the controller starts the request; the old controller is passed to the builder
        // above so the drawee can reuse it.
        view.controller = draweeController

        // 处理协程取消
        continuation.invokeOnCancellation {
            // On cancellation the controller is detached, so no further callbacks reach the
            // finished continuation.
            view.controller = null
        }
    }


    suspend fun loadFinalImage() = suspendCancellableCoroutine<Boolean> { cont ->
        val view = binding?.questionEditImageView ?: return@suspendCancellableCoroutine
        // The final image comes first here, falling back to dewarped, then original, then the
        // local path.
        val imageUrl = pageInfo?.finalImg?.imageUrl
            ?: pageInfo?.dewarpImg?.imageUrl
            ?: pageInfo?.originalImg?.imageUrl
            ?: localPhotoPath
            ?: ""

        view.setImageUrl(imageUrl) {
            // Resumes with true whenever the view calls back; a cancellation racing the resume is
            // ignored.
            cont.resume(true) { _: Throwable ->
            }
        }
    }

    /**
     * Bridges the drawee's callbacks to a suspending call. The isActive checks keep a second
     * callback from resuming the continuation again.
     */
    class ImageLoadListener(
        private val cont: CancellableContinuation<Boolean>
    ) : BaseControllerListener<ImageInfo>() {
        override fun onFailure(i: String?, throwable: Throwable?) {
            if (cont.isActive) {
                // A missing throwable is replaced so that the caller always gets an exception.
                cont.resumeWithException(throwable ?: RuntimeException("Fresco load failed"))
            }
        }

        override fun onFinalImageSet(i: String?, result: ImageInfo?, animatable: Animatable?) {
            // A final-image callback with a null ImageInfo does not resume, so the caller keeps
            // waiting.
            result?.let {
                if (cont.isActive) {
                    cont.resume(true) { cause: Throwable ->
                        cont.resumeWithException(cause)
                    }
                }
            }
        }
    }

    override fun initData() {
        // Collects for the fragment's lifetime. Every page shares one flow, and statuses are
        // matched by comparing the key with the page id as a string.
        lifecycleScope.launch {
            // 只处理当前页面的状态更新
            EraseHandWritingManager.statusFlow.collect { status ->
                // 根据唯一标识过滤
                if (status.key != pageInfo?.pageId?.toString()) return@collect

                when (status) {
                    is EraseRequestStatus.Loading -> {
                        TutorLogger.warn("${status.key} Page Loading, Fragment")
                        // A new Loading status turns the gate back on; the scan shows only if the
                        // original bitmap is already there.
                        isNeedShowLoading = true
                        showLoading()
                    }

                    is EraseRequestStatus.Error -> {
                        TutorLogger.error("${status.key} Page 失败 ${status.throwable}, Fragment")
                        hideLoading()
                        resetErrorState()
                    }

                    is EraseRequestStatus.Success<*> -> {
                        (status.data as? SubmitPageResponse)?.let { submitPageResponse ->
                            TutorLogger.info("${submitPageResponse.pageInfo.pageId} Page 请求成功, Fragment")
                            requestSuccess(submitPageResponse)
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan and clears the gate, so a pending showLoading call does nothing.
        hideLoading()
    }

    /**
     * Uses the fragment itself as lifecycle owner, so the observer lives until the fragment is
     * destroyed rather than only while its view exists.
     */
    @SuppressLint("FragmentLiveDataObserve")
    override fun initObservers() {
        // 按下时展示 simpleDraweeView，松开时展示 questionEditImageView
        viewModel.busyState.observe(this) { busy: Boolean ->
            if (busy) {
                // With no matrix reported yet, the drawee keeps its previous scale type.
                currentMatrix?.let {
                    binding?.simpleDraweeView?.hierarchy?.setActualImageScaleType(
                        MatrixTransform(
                            it
                        )
                    )
                    binding?.simpleDraweeView?.invalidate()
                }
                // Only alpha is swapped, so both views stay laid out and the swap happens at once.
                binding?.simpleDraweeView?.alpha = 1f
                binding?.questionEditImageView?.alpha = 0f
            } else {
                binding?.simpleDraweeView?.alpha = 0f
                binding?.questionEditImageView?.alpha = 1f
            }

            // Every delivered busy value is reported, as either press or release.
            viewModel.reportButtonClick(
                pageInfo = pageInfo,
                buttonType = if (busy) "change_original_image_press" else "change_original_image_release",
                context = requireActivity()
            )

        }
    }

    fun showLoading() {
        // Both conditions are required: the gate, and a decoded bitmap for the scan to draw.
        if(isNeedShowLoading && originBitmap != null){
            binding?.edgeScanningView?.show()
            binding?.edgeScanningView?.startScan(originBitmap)
            TutorLogger.debug("showLoading成功展示, isNeedShowLoading = $isNeedShowLoading, bitmap = ${originBitmap}")
        }else{
            TutorLogger.warn("showLoading未成功展示, isNeedShowLoading = $isNeedShowLoading, bitmap = ${originBitmap}")
        }
    }

    fun hideLoading() {
        // Clearing the gate here means a later showOriginImage completion will not show the scan
        // again.
        isNeedShowLoading = false
        binding?.edgeScanningView?.stopScan(false)
        binding?.edgeScanningView?.invisible()
    }

    fun showPreviewDrawable(drawable: Drawable?){
        binding?.imageView?.setImageDrawable(drawable)
        // Plays the preview scan over the dewarped drawable for loadingDelayMs; the edit view is
        // made visible at the same time.
        binding?.scannerImageViewContainer?.startScanAnimation(loadingDelayMs)
        binding?.questionEditImageView?.alpha = 1f
    }

    fun requestSuccess(submitPageResponse: SubmitPageResponse){
        lifecycleScope.launch {
            // Replaces pageInfo with the server's version first, so both image loads and the crop
            // boxes below use the returned URLs.
            pageInfo = submitPageResponse.pageInfo
            TutorLogger.warn(
                "originUrl = ${pageInfo?.originalImg?.imageUrl}, dewarpUrl = ${pageInfo?.dewarpImg?.imageUrl}, finalUrl = ${pageInfo?.finalImg?.imageUrl}"
            )
            try {
                // A failure of the final image is only logged; the flow goes on to the dewarped
                // image.
                loadFinalImage()
            } catch (e: Exception) {
                TutorLogger.error("LoadDewarpImage setImageUrl fail, $e")
            }

            viewModel.reportLoadingTime(activity)
            var dewarpSuccess = false
            var retry = 0
            // At most three tries, stopping at the first success. For example, fail, fail, success
            // ends with retry 3 and dewarpSuccess true; three failures leave it false.
            while (retry < 3 && !dewarpSuccess) {
                dewarpSuccess = try {
                    loadDewarpImage()
                } catch (e: Exception) {
                    TutorLogger.error("EraseHandwritingFragment", "load dewrap image fail, $e")
                    false
                } // 返回加载结果
                retry++
            }
            hideLoading()
            TutorLogger.info("已经停止loading")

            // mutate() gives this drawable its own state, so showing it in the preview view does
            // not affect the drawee's copy.
            val drawable =
                binding?.simpleDraweeView?.drawable?.mutate()

            // The preview runs only when the dewarped image loaded, a drawable exists, and the
            // page was not opened from history; otherwise the edit view is shown straight away.
            if (dewarpSuccess && drawable != null && viewModel.enterFrom != "enter_from_history") {
                // 展示去痕图
                showPreviewDrawable(drawable)
                delay(loadingDelayMs)
                binding?.scannerImageViewContainer?.gone()
            } else {
                binding?.scannerImageViewContainer?.gone()
                binding?.questionEditImageView?.alpha = 1f
            }

            // Each box is made from the horizontal box's top-left and bottom-right corners;
            // missing coordinates become 0f. Every box starts unselected.
            pageInfo?.cropResult?.questionPolyList?.let {
               val questionInfos = it.map { edgeDetectQuestionResult ->
                    QuestionEditInfo(
                        RectF(
                            edgeDetectQuestionResult.horizontalBoxData?.topLeft?.x?.toFloat() ?: 0f,
                            edgeDetectQuestionResult.horizontalBoxData?.topLeft?.y?.toFloat() ?: 0f,
                            edgeDetectQuestionResult.horizontalBoxData?.bottomRight?.x?.toFloat() ?: 0f,
                            edgeDetectQuestionResult.horizontalBoxData?.bottomRight?.y?.toFloat() ?: 0f
                        ),
                        false
                    )
                }.toMutableList()
                binding?.questionEditImageView?.setQuestionInfo(questionInfos)
            }

            // 第一个页面首先展示出来
            val firstPage = viewModel.pageInfos.firstOrNull()
            // Only the first page in the shared list marks the view model dirty. It may also play
            // the scroll guide, once per preference flag and only when there is more than one
            // page.
            if (pageInfo?.pageId == firstPage?.pageId) {
                TutorLogger.info("第一个页面动画展示完成")
                viewModel.dirty = true
                if (viewModel.pageInfos.size > 1) {
                    if (!SearchPrefs.isShowGuideForEraseHandwritingScroll) {
                        SearchPrefs.isShowGuideForEraseHandwritingScroll = true
                        binding?.lottieAnimationView?.show()
                        binding?.lottieAnimationView?.playAnimation()
                    }
                }
            }
            // Set last, so the padding baseline is the first matrix reported after all images and
            // boxes are in place.
            this@EraseHandwritingFragment.isInitialized = true
        }
    }

    override fun onResume() {
        super.onResume()
        ALog.e("cb_test", "EraseHandwritingFragment onResume,this:$this")
        // Enter and leave reports are paired with resume and pause, using whatever pageInfo holds
        // at that moment.
        viewModel.reportEnterSubPage(pageInfo, context)
    }

    override fun onPause() {
        super.onPause()
        ALog.e("cb_test", "EraseHandwritingFragment onPause,this:$this")
        viewModel.reportLeaveSubPage(pageInfo, context)
    }

    fun resetErrorState() {

    }

    override fun getReportTag(): String {
        return "erase"
    }

    /**
     * A scale type that ignores the parent bounds, image size and focus point and always applies
     * the given matrix.
     */
    class MatrixTransform(private val matrix: Matrix) : ScalingUtils.ScaleType {
        override fun getTransform(outTransform: Matrix, parentBounds: Rect, imageWidth: Int, imageHeight: Int, focusX: Float, focusY: Float): Matrix {
            // Copies the stored matrix into the drawee's output matrix and returns it.
            outTransform?.set(matrix) ?: return matrix
            return outTransform
        }
    }
}
