/*
 * Shows the result of a photo translation: the origin photo, the translated photo and a VLM result
 * overlay, all driven by flows from PhotoTransResultViewModel. On creation it subscribes to the
 * view model's state, result-image, origin-image and error flows, then asks it to load history.
 * Each TranslateState goes to onLoading, onSuccess or onFailure. Images are decoded by trying
 * several decode modes through PhotoDecoder, and on success a matrix listener can keep both photo
 * views at the same zoom. Small Function0 classes supply view model stores and factories, the
 * scheme model from the intent, and the reload and finish actions for the failure dialog.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransVLMResultView
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoViewMatrixListener
import com.bytedance.edu.tutor.platform_photo_search.databinding.ActivityPhotoTranslationResultBinding
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.ixlaren.photo.util.logInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

class PhotoTransResultActivity(
) : PhotoTransBaseActivity<ActivityPhotoTranslationResultBinding>(){

    /**
     * Reads the intent extras once, on first access. The value is null when the extra is missing
     * or of another type, because the fallback passed is null and the cast is a safe cast.
     */
    private val schemeModel: TranslationResultSchemeModel? by lazy {
        SchemeModelProvider(this, null).invoke() as? TranslationResultSchemeModel
    }

    /**
     * Built on first use without locking. Here it is only reached from String.load, which runs
     * inside lifecycleScope coroutines.
     */
    private val photoDecoder: PhotoDecoder by lazy(LazyThreadSafetyMode.NONE) {
        componentFactory.get(ModuleKey.KEY_PHOTO_DECODER)
    }

    /**
     * Scoped to this activity's own ViewModelStore and default factory, so it lives as long as the
     * activity's store.
     */
    private val resultViewModel: PhotoTransResultViewModel by ViewModelLazy(
        PhotoTransResultViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )

    /**
     * Despite the Owner provider names, the store and factory used here are the same activity ones
     * used for resultViewModel.
     */
    private val homeViewModel: PhotoTransHomeViewModel by ViewModelLazy(
        PhotoTransHomeViewModel::class,
        OwnerViewModelStoreProvider(this),
        OwnerViewModelFactoryProvider(this)
    )

    override fun onCreateOnce(savedInstanceState: Bundle?) {
        // Touching schemeModel here forces the lazy intent lookup to happen at creation, before
        // any state arrives.
        logAssertElse(error = "schemeModel is ready!") { schemeModel != null }
        // 1. Subscribe state, images and error message.
        initViewModel()
        // 2. Search history.
        resultViewModel.loadHistory()
        // 3. Bind retry action.
        binding.ivRetry.setOnClickListener { trackRetryFlow(); finish() }
    }

    /**
     * Launches four independent collectors, each of which lives until lifecycleScope is cancelled.
     * With collectLatest, a new state cancels the handler still running for the previous one. Only
     * the suspending onLoading can be cut off this way, because onSuccess and onFailure launch
     * their own coroutines.
     */
    private fun initViewModel() {
        lifecycleScope.launch {
            resultViewModel.state.collectLatest { state ->
                when (state) {
                    is TranslateState.ImageState -> onLoading(state)
                    is TranslateState.SuccessState -> onSuccess(state)
                    is TranslateState.FailureState -> onFailure(state)
                    else -> Unit
                }
            }
        }
        lifecycleScope.launch {
            resultViewModel.resultImage.collectLatest { state ->
                val photoView: PhotoView2 = binding.ivPhotoResult
                // Any other view state is ignored, so the view keeps the bitmap it already shows.
                if (state is PhotoTransViewState.Image2) {
                    photoView.setImageBitmap(state.bitmap)
                    ALog.i(
                        "PhotoTransResultActivity",
                        "load result image success: [${state.bitmap.width}, ${state.bitmap.height}]"
                    )
                }
            }
        }
        lifecycleScope.launch {
            resultViewModel.originImage.collectLatest { state ->
                val photoView: PhotoView2 = binding.ivPhotoOrigin
                if (state is PhotoTransViewState.Image2) {
                    photoView.setImageBitmap(state.bitmap)
                    ALog.i(
                        "PhotoTransResultActivity",
                        "load origin image success: [${state.bitmap.width}, ${state.bitmap.height}]"
                    )
                }
            }
        }
        lifecycleScope.launch {
            // Errors from this flow are only logged, through MessageEmitter.
            resultViewModel.errorMessage.collect(MessageEmitter)
        }
    }

    private fun trackRetryFlow() {
        PhotoSearchEventService.trackClick(
            clickType = "click_trans_status_retry",
            otherParams = mapOf(
                "page_name" to "picture_translate_status"
            )
        )
    }

    /**
     * The result view is first filled from the scheme model's resultId, and the translated image
     * replaces it later on success. A null or empty id loads nothing.
     */
    private suspend fun onLoading(state: TranslateState.ImageState) {
        state.url.load(binding.ivPhotoOrigin)
        schemeModel?.resultId?.load(binding.ivPhotoResult)
        state.position?.let { viewWrapper.findResultView()?.restoreScale(it) }
    }

    /**
     * Each access builds a new wrapper object. The wrapper keeps no state of its own and reads
     * binding on every call.
     */
    private val viewWrapper
        get() = object : ViewGroupWrapper {
            override fun getContext(): Context = this@PhotoTransResultActivity
            override fun findResultView(): PhotoTransVLMResultView? = binding.vlmResultView
            override fun findMaskView(): PhotoTransVLMResultView? = binding.vlmResultViewMask
            override fun attachedToParent(): Boolean = findResultView()?.isAttachedToWindow ?: false
            // Returns the result view's parent only when that parent is a View attached to the
            // window and is also a ViewGroup; in every other case it returns null.
            override fun getViewGroup(): ViewGroup? {
                val resultView = findResultView()
                val currentParent = resultView?.parent
                return currentParent?.let {
                    if (it is View && it.isAttachedToWindow) it as? ViewGroup else null
                }
            }
        }

    private fun onSuccess(state: TranslateState.SuccessState) {
        lifecycleScope.launch {
            // The listener exists only when the state carries a position. Without one, neither
            // photo gets zoom sync or becomes zoomable.
            val photoViewMatrixListener = state.position?.let {
                PhotoMatrixChangeListener(this@PhotoTransResultActivity, binding)
            }
            // These three loads run one after another in the same coroutine, so the text overlay
            // starts only after the origin image has finished decoding.
            state.url.load(binding.ivPhotoOrigin, photoViewMatrixListener)
            state.textInfoList.load(viewWrapper, state.sessionId, state.url, state.jobId)
            state.translatedImageUrl.load(binding.ivPhotoResult, photoViewMatrixListener)
        }
    }

    /**
     * The images load in a separate coroutine, while the tip dialog is set up at once and only
     * when a VLM job id is present.
     */
    private fun onFailure(state: TranslateState.FailureState) {
        lifecycleScope.launch {
            state.url.load(binding.ivPhotoOrigin)
            state.bitmap?.load(binding.ivPhotoResult)
        }
        state.vlmJobId?.let { jobId ->
            photoTransResultTip().onWhen { dialog ->
                dialog.setOnReload(ReloadResultAction(this@PhotoTransResultActivity, binding.vlmResultView, jobId))
                dialog.setOnFinish(onFinish = FinishActivityAction(this@PhotoTransResultActivity))
            }
        }
    }

    /**
     * Tries decode modes -1, 0, 1 and 2 in that order and keeps the first non-null bitmap. For
     * example, if mode -1 returns null and mode 0 returns a bitmap, firstOrNull stops the flow, so
     * modes 1 and 2 are never tried. onCompletion then clears the decoder's entry for the URL
     * whether decoding succeeded or not.
     */
    private suspend fun String.load(imageView: PhotoView2, matrixListener: PhotoViewMatrixListener? = null) {
        val imageUrl = this
        // An empty URL does nothing, so the view keeps its previous image.
        if (imageUrl.isEmpty()) return
        val image = listOf(-1, 0, 1, 2)
            .asFlow()
            .transform { mode ->
                val data = photoDecoder.decodeProcessImage(imageUrl, imageMode = mode)
                if (data != null) { emit(data) }
            }
            .onCompletion { photoDecoder.clear(imageUrl) }
            .firstOrNull()
            .orElse { logError("failed to decode image, url=$imageUrl"); null }
        // When no mode decodes, image is null after the logging fallback, and the view is left
        // untouched.
        if (image != null) {
            // The listener is bound and zoom enabled before the bitmap is set. Calls without a
            // listener leave zoomability as it was.
            if (matrixListener != null) {
                imageView.patch.bind(matrixListener)
                imageView.isZoomable = true
            }
            imageView.setImageBitmap(image)
            logInfo("load image success: [${image.width}, ${image.height}]")
        }
    }

    /**
     * Routes the text positions of a success state either to a VLM stream or to an empty-result
     * display.
     */
    private suspend fun List<TextPosition>?.load(
        viewWrapper: ViewGroupWrapper,
        sessionId: String,
        originUrl: String?,
        jobId: String?
    ) {
        val positions = this
        val resultView = viewWrapper.findResultView() ?: return
        // A null list and an empty list are treated alike: the view is reset, its positions
        // cleared and the view hidden. Each error message that then arrives is logged and marks
        // the view with PARSED_EMPTY.
        if (positions.isNullOrEmpty()) {
            resultView.resetView()
            resultView.elementPosition = null
            resultView.hide()
            resultViewModel.errorMessage.collect(this@PhotoTransResultActivity) { message ->
                logInfo(message = message)
                resultView.elementError = SpokenErrors.PARSED_EMPTY
            }
        } else {
            // The positions are stored on the view before the stream is started, and the stream
            // receives the view itself.
            resultView.elementPosition = positions
            resultViewModel.startVlmStream(
                resultView = resultView,
                viewWrapper = viewWrapper,
                sessionId = sessionId,
                imageUrl = originUrl,
                jobId = jobId
            )
        }
    }

    // Keeps the origin and the result photo at the same zoom while the visible one changes.
    private class PhotoMatrixChangeListener(
        private val activity: PhotoTransResultActivity,
        private val binding: ActivityPhotoTranslationResultBinding,
    ) : PhotoViewMatrixListener {
        /**
         * Reacts only when the view that changed is visible. Its supplementary matrix is then
         * applied to both photos, the source view included.
         */
        override fun onMatrixChanged(view: ImageView?, rect: RectF, matrix: Matrix, suppMatrix: Matrix) {
            if (view?.visibility == View.VISIBLE) {
                val ivPhotoOrigin = binding.ivPhotoOrigin
                activity.onMatrixChanged(ivPhotoOrigin, suppMatrix)
                val ivPhotoResult = binding.ivPhotoResult
                activity.onMatrixChanged(ivPhotoResult, suppMatrix)
            }
        }
        /**
         * Rect and display changes are not mirrored.
         */
        override fun onRectChanged(rect: RectF) {}
        override fun onDisplayChanged(rect: RectF, matrix: Matrix) {}
    }

    /**
     * ViewModelLazy calls invoke to get the activity's default factory.
     */
    class ViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
        fun getFactory(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        override fun invoke(): ViewModelProvider.Factory = getFactory()
    }

    /**
     * ViewModelLazy calls invoke to get the activity's own store.
     */
    class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
        fun getStore(): ViewModelStore = activity.viewModelStore
        override fun invoke(): ViewModelStore = getStore()
    }

    // Returns the scheme model from the intent extras, or the fallback when it is missing or of another type.
    class SchemeModelProvider(
        private val activity: Activity,
        private val fallback: Parcelable?
    ) : Function0<Parcelable?> {
        fun getSchemeModel(): Parcelable? {
            // Both the intent and its extras may be null, and either case ends in the fallback.
            val schemeModel = activity.intent?.extras?.getParcelable<Parcelable>("param_schema_model")
            return if (schemeModel is TranslationResultSchemeModel) schemeModel else fallback
        }
        override fun invoke(): Parcelable? = getSchemeModel()
    }

    class OwnerViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
        /**
         * Returns the same activity store as ViewModelStoreProvider.
         */
        fun getOwnerStore(): ViewModelStore = activity.viewModelStore
        override fun invoke(): ViewModelStore = getOwnerStore()
    }

    class OwnerViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
        /**
         * Returns the same default factory as ViewModelFactoryProvider.
         */
        fun getOwnerFactory(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        override fun invoke(): ViewModelProvider.Factory = getOwnerFactory()
    }

    /**
     * Logs only non-empty MessageError values; every other TransError is dropped without effect.
     */
    private object MessageEmitter : FlowCollector<TransError> {
        override suspend fun emit(value: TransError) {
            if (value is TransError.MessageError) {
                if (value.message.isNotEmpty()) logInfo(value.message)
            }
        }
    }

    /**
     * Clears the current VLM result and cancels its job and caches. It does not start a new stream
     * itself.
     */
    private class ReloadResultAction(
        private val activity: PhotoTransResultActivity,
        private val view: PhotoTransVLMResultView,
        private val jobId: String
    ) : Function0<Unit> {
        /**
         * Tracks the click first, then resets and clears the view before cancelling the job by id
         * and clearing the view model caches.
         */
        fun reloadResult() {
            activity.trackRetryFlow()
            view.resetView()
            view.clearResult()
            activity.resultViewModel.cancelVlmJob(jobId)
            activity.resultViewModel.clearCaches()
        }

        override fun invoke() {
            reloadResult()
        }
    }

    private class FinishActivityAction(private val activity: PhotoTransResultActivity) : Function0<Unit> {
        /**
         * Records the same retry click event as the retry button before closing the activity.
         */
        fun finishActivity() {
            activity.trackRetryFlow()
            activity.finish()
        }

        override fun invoke() { finishActivity() }
    }
}
