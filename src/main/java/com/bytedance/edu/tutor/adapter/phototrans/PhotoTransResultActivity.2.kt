/*
 * Shows the outcome of a photo translation, entered either from the camera with a local image and
 * two languages or from history with a translation id and two image URLs. onCreate validates those
 * scheme fields, hands them to PhotoTransResultViewModel, then collects its state flow: ImageState
 * runs a scan animation, SuccessState reveals actions, the language bar and exposure tracking, and
 * FailureState either finishes the page or shows a retry view. When the VLM experiment group is
 * active, one of two streaming text views replaces the images, fed by a callback keyed by a
 * cascade flag. A PhotoTransTracker from a shared registry is keyed by translation id, re-keyed on
 * success and released in onDestroy.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.common.roma.util.open
import com.bytedance.edu.common.roma.util.parcelableExtra
import com.bytedance.edu.tutor.adapter.GuidePrefs
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransAbility
import com.bytedance.edu.tutor.adapter.phototrans.manager.PhotoTransTracker
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransStateConfigModel
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmStateType
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmTransResult
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransVLMResultView
import com.bytedance.edu.tutor.camera.component.PhotoProcessViewModel
import com.bytedance.edu.tutor.camera.component.photosearch.TransPhotoSearchFragment
import com.bytedance.edu.tutor.ext.applyPressAlpha
import com.bytedance.edu.tutor.ext.fitStatusBar
import com.bytedance.edu.tutor.ext.runInBackground
import com.bytedance.edu.tutor.feedback.CommonLabel
import com.bytedance.edu.tutor.feedback.FeedbackDialog
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.imageviewer.core.photoView.OnMatrixChangeListener
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.phototranslate.VlmPhotoTrans
import com.bytedance.edu.tutor.platform_photo_search.R
import com.bytedance.edu.tutor.platform_photo_search.databinding.ActivityPhotoTranslationResultBinding
import com.bytedance.edu.tutor.roma.PhotoTransDetailSchemeModel
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.view.awaitAnimationEnd
import com.bytedance.edu.tutor.view.awaitLayout
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.message.ai_tutor_im.message.kotlin.PicTranslateScene
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PhotoTransResultActivity : BaseActivity() {
    companion object
    /**
     * Inflated on first access to binding, without locking.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) { ActivityPhotoTranslationResultBinding.inflate(layoutInflater) }

    /**
     * Assigned in onCreate only after the scheme validates, and replaced in onSuccess under the
     * result's id; trackPageLeave checks isInitialized before using it.
     */
    lateinit var trackerHelper: PhotoTransTracker
    /**
     * Reads the scheme model from the launching Intent's extras; it can be null, and
     * validateScheme rejects that case.
     */
    private val schemeModelLazy = parcelableExtra<TranslationResultSchemeModel>()

    private val resultViewModelLazy = viewModels<PhotoTransResultViewModel>()

    private val processViewModelLazy = viewModels<PhotoProcessViewModel>()

    private val schemeModel by schemeModelLazy

    val resultViewModel: PhotoTransResultViewModel by resultViewModelLazy

    private val processViewModel: PhotoProcessViewModel by processViewModelLazy

    /**
     * Set on the first VLM error and never cleared, so the page-leave report marks the flow as
     * retried even if a later retry succeeds.
     */
    var hasVlmError = false
    /**
     * Keeps the text of the last VLM error shown; only sent with the page-leave report while
     * hasVlmError is true.
     */
    var errorMessage = ""

    /**
     * Looked up again on every access and may be null; every caller compares with true, so a
     * missing service counts as being outside the VLM group.
     */
    private val featureLibraService: FeatureLibraService?
        get() = getService(FeatureLibraService::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On an invalid scheme the failure state is rendered and the page closes before the
        // tracker, views or view model collectors are set up.
        if (!validateScheme()) {
            ALog.e("PhotoTransResultActivity", "scheme param invalid")
            onLoadResult(TranslateState.FailureState(true))
            finish()
            return
        }
        // Keyed by the scheme's translationId, which camera entries are not required to carry, so
        // the key can be 0; onSuccess releases key 0 and re-registers under the real id.
        this.trackerHelper = PhotoTransTracker.TrackerRegistry.getOrCreate(schemeModel?.translationId ?: 0L, this)
        // Start of the load-time measurement that onSuccess reports and then resets to 0.
        resultViewModel.startLoadTime = SystemClock.elapsedRealtime()
        if (schemeModel?.enterFrom == TranslationResultSchemeModel.EnterFrom.Camera)
            // Disables the enter transition for camera entries; finish applies the matching
            // fade-out on exit.
            overridePendingTransition(0, 0)
        // Dark status bar and black navigation bar; the history retry view in onLoadResult
        // switches to light colours, and its retry action switches back.
        StatusBarHelper.applyDarkStyle(this@PhotoTransResultActivity)
        StatusBarHelper.setStatusBarLight(this@PhotoTransResultActivity, false)
        window?.navigationBarColor = Color.BLACK
        // Views are wired before the collectors start, and startLoad runs last, after listeners
        // and collectors are in place.
        initViews(binding)
        initViewModel()
        registerSearchResultListener()
        resultViewModel.startLoad()
    }

    val binding: ActivityPhotoTranslationResultBinding
        get() = this.bindingLazy.value

    override fun initPage() {
        super.initPage()
        setContentView(binding.root)
    }

    /**
     * Uses the scheme's enterFrom value when present, otherwise the base class value;
     * createPageInfo and tracking read it through here.
     */
    override fun getEnterFrom(): String {
        return this.schemeModel?.enterFrom?.value ?: super.getEnterFrom()
    }

    override fun createPageInfo(): TrackParams {
        return super.createPageInfo()
            .addParam("enter_from" to getEnterFrom())
    }

    /**
     * Camera entries need a non-empty local path plus source and target languages; other entries
     * need a non-zero translationId and non-empty origin and result URLs. For example, a history
     * entry with translationId 0 returns false. The VLM callback is installed only when validation
     * passes.
     */
    private fun validateScheme(): Boolean {
        ALog.i("PhotoTransResultActivity", "enter page: $schemeModel")
        val schemeModel = schemeModel ?: return false
        val isCameraScene = schemeModel.enterFrom == TranslationResultSchemeModel.EnterFrom.Camera
        if (isCameraScene) {
            // takeIf turns an empty path into null, so one null check covers both missing and
            // empty values.
            val localPath = schemeModel.localPath.takeIf { it.isNullOrEmpty().not() }
            val inputLanguage = schemeModel.sourceLanguage
            val outputLanguage = schemeModel.targetLanguage
            if (localPath == null || outputLanguage == null || inputLanguage == null) {
                return false
            }
            // Scheme languages are mapped to the API enum before being handed to the view model.
            resultViewModel.initFromCamera(
                localPath,
                schemeModel.screenDegrees,
                inputLanguage.convertLanguage(),
                outputLanguage.convertLanguage()
            )
        } else {
            val translationId = schemeModel.translationId.takeIf { it != 0L }
            val originImageUrl = schemeModel.originImageUrl.takeIf { it.isNullOrEmpty().not() }
            val resultImageUrl = schemeModel.resultImageUrl.takeIf { it.isNullOrEmpty().not() }
            if (translationId == null || originImageUrl == null || resultImageUrl == null) {
                return false
            }
            resultViewModel.initFromHistory(
                translationId,
                originImageUrl,
                resultImageUrl,
                schemeModel.paragraphTransRes
            )
        }
        resultViewModel.onVlmResult = createVlmCallback()
        return true
    }

    /**
     * Builds the callback the view model calls for each VLM stream update. The cascade flag
     * selects the target view, and any error or text stage is routed to that view and to tracking.
     */
    private fun createVlmCallback(): ((vlmCascadeFlag: String, vlmTransResult: VlmTransResult) -> Unit) {
        return { vlmKey, result ->
            TutorLogger.i("PhotoTransVLM", "vlmTransResult  vlmKey=${vlmKey} result=${result.toJson()}")
            // Any key containing the substring true, anywhere, goes to the normal-direction view;
            // every other key goes to the reverse view.
            val resultView = if (vlmKey.contains("true")) binding.photoTransVlmResultView else binding.photoTransVlmResultViewReverse
            // The stream text is reset before every update, error or not.
            resultView.resetStreamText()

            when (result.stage) {
                VlmStateType.STATE_ERROR -> {
                    hasVlmError = true
                    // When the empty-error view is already visible, further errors are ignored, so
                    // a failure is reported and rendered only once per displayed error.
                    if (!resultView.isEmptyVisible()) {
                        reportVlmFailure(vlmKey, result)
                        // Error code -107 gets its own message, and its button closes the page
                        // instead of retrying.
                        if (result.errorCode == -107) {
                            errorMessage = "内容不合规"
                            resultView.showEmptyError("内容不合规", "换张图片试试吧", "重拍") {
                                finish()
                            }
                        } else {
                            binding
                            errorMessage = "我遇到了一些小问题"
                            // The retry button tracks the retry first, then asks the view model to
                            // request the VLM result again.
                            resultView.showEmptyError("我遇到了一些小问题", "请稍后重试", "重试") {
                                trackRetryFlow()
                                resultViewModel.reRequestVlmResult()
                            }
                        }
                    }
                }
                else -> {
                    // Tracking runs before the text is appended; INIT marks the first segment, and
                    // isFinish closes the stream.
                    trackVlmStage(result, vlmKey)
                    resultView.addStreamText(
                        key = vlmKey,
                        isInitState = result.stage == VlmStateType.STATE_INIT,
                        segmentText = result.segment,
                        totalText = result.segmentTotal,
                        isEnd = result.isFinish,
                    )
                }
            }
        }
    }

    /**
     * Same click report as trackEvent, with a fixed flow_retry item.
     */
    fun trackRetryFlow() {
        trackerHelper.reportClickButton(
            itemType = "flow_retry",
            buttonType = "flow_retry",
            language = translateLanguage,
            translateId = resultViewModel.uniqueId?.toString(),
            flowIsFinish = resultViewModel.isVlmFinished(),
        )
    }

    fun reportVlmFailure(vlmKey: String, result: VlmTransResult) {
        trackVlmLoadingFinish(vlmKey, result, "fail")
    }

    /**
     * Reports nothing when the view model has no loading info for this key. The word count is the
     * length of the full text so far, not of the last segment.
     */
    private fun trackVlmLoadingFinish(vlmKey: String, result: VlmTransResult, status: String) {
        resultViewModel.getLoadingInfo(vlmKey)?.let {
            trackerHelper.reportTranslationLoading(
                enterFrom = "photo_translation",
                translationId = it.uniqueId.toString(),
                language = it.sourceLanguage,
                startTime = it.loadingStartTime,
                loadingType = "type_finish_loading",
                wordNumber = result.segmentTotal.length,
                flowStatus = status,
            )
        }
    }

    /**
     * Only two stages are reported: INIT as the first visible text with status loading, and a
     * finished NORMAL stage as success. Every other stage is silent.
     */
    fun trackVlmStage(result: VlmTransResult, vlmCascadeFlag: String) {
        if (result.stage == VlmStateType.STATE_INIT) {
            resultViewModel.getLoadingInfo(vlmCascadeFlag)?.let {
                trackerHelper.reportTranslationLoading(
                    enterFrom = "photo_translation",
                    translationId = it.uniqueId.toString(),
                    language = it.sourceLanguage,
                    startTime = it.loadingStartTime,
                    loadingType = "first_type_show",
                    flowStatus = "loading",
                )
            }
        } else if (result.stage == VlmStateType.STATE_NORMAL && result.isFinish) {
            trackVlmLoadingFinish(vlmCascadeFlag, result, "success")
        }
    }

    /**
     * Wires the nav bar, back buttons, language toggle, feedback, search and the two detail
     * actions; each action reports its click before acting.
     */
    private fun initViews(binding: ActivityPhotoTranslationResultBinding) {
        initImageViews()

        binding.layoutNav.fitStatusBar()

        binding.btnBack.setClickListener { onBackClick() }
        binding.btnBackEmpty.setClickListener { onBackClick() }

        // Initial visibility only; onLoading hides the language bar and onSuccess shows it again
        // for camera entries with known languages.
        binding.layoutLanguage.isVisible = resultViewModel.isFromCamera
        binding.layoutLanguage.setClickListener {
            // The event name follows the current success state's source language; before a success
            // it is null, so nothing is tracked but the toggle still runs.
            val track = when (translateLanguage) {
                TranslateLanguage.TranslateLanguage_Cn -> "chinese_to_english"
                TranslateLanguage.TranslateLanguage_En -> "english_to_chinese"
                else -> null
            }
            track?.let { trackEvent(track) }
            resultViewModel.toggleLanguage()
        }

        binding.btnFeedback.setClickListener {
            trackEvent("feedback_popup")
            showFeedbackDialog()
        }

        binding.translateSearchBtn.setClickListener {
            trackEvent("query_search")
            // The page-leave report goes out before switching to the search fragment, because the
            // result layout is hidden from here on.
            trackPageLeave()
            showSearchFragment()
        }

        binding.originTextReadBtn.apply {
            applyPressAlpha()
            setClickListener {
                trackEvent("read_paragraph")
                trackPageLeave()
                (resultViewModel.state.value as? TranslateState.SuccessState)?.let {
                    openParagraphRead(it)
                }
            }
        }

        binding.aiIntensiveExplanationBtn.apply {
            applyPressAlpha()
            setClickListener {
                trackEvent("ai_explanation")
                trackPageLeave()
                (resultViewModel.state.value as? TranslateState.SuccessState)?.let {
                    openAiExplanation(it)
                }
            }
        }
    }

    private fun openParagraphRead(successState: TranslateState.SuccessState) {
        openDetail(successState, PhotoTransAbility.ParagraphReading)
    }

    private fun openAiExplanation(successState: TranslateState.SuccessState) {
        openDetail(successState, PhotoTransAbility.DouBaoQa)
    }

    /**
     * Stores a state config in PhotoTransResultRepo under the translate id, then opens the detail
     * page by that same id, so the config has to be written before the page opens. Feedback tags
     * become unselected labels whose ids are their list index.
     */
    private fun openDetail(successState: TranslateState.SuccessState, ability: PhotoTransAbility) {
        val result = successState.result
        val configModel = PhotoTransStateConfigModel(
            translationId = result.translateId,
            inputLanguage = result.sourceLanguage,
            targetLanguage = result.targetLanguage,
            currentScene = PicTranslateScene.Unknown,
            photoTransAbility = ability,
            paragraphResult = result.paragraphTransRes,
            imageUrl = result.resultUrl,
            defaultFeedbackTags = resultViewModel.feedbackTags.mapIndexed { index, s -> CommonLabel(index, s, false) }
                .toMutableList())

        PhotoTransResultRepo.setStateConfig(result.translateId, configModel)
        PhotoTransDetailSchemeModel(result.translateId).open()
    }

    /**
     * Click report shared by most buttons; language stays null until a SuccessState exists, and
     * flowIsFinish reflects the VLM stream at click time.
     */
    fun trackEvent(eventName: String) {
        trackerHelper.reportClickButton(
            itemType = eventName,
            buttonType = eventName,
            language = translateLanguage,
            translateId = resultViewModel.uniqueId?.toString(),
            flowIsFinish = resultViewModel.isVlmFinished(),
        )
    }

    /**
     * Reports the exit click, then closes the page through the overridden finish.
     */
    fun onBackClick() {
        trackerHelper.reportClickButton(
            itemType = "exit_click",
            buttonType = "exit_click",
            language = translateLanguage,
            translateId = resultViewModel.uniqueId?.toString(),
            flowIsFinish = resultViewModel.isVlmFinished(),
        )
        finish()
    }

    /**
     * The request key equals the fragment tag used in showSearchFragment; the listener is bound to
     * this activity's lifecycle.
     */
    private fun registerSearchResultListener() {
        supportFragmentManager.setFragmentResultListener(
            "TransPhotoSearchFragment",
            this@PhotoTransResultActivity
        ) { requestKey, result ->
            onSearchFragmentResult(requestKey, result)
        }
    }

    private fun onSearchFragmentResult(
        requestKey: String,
        result: Bundle
    ) {
        // Only the close action is handled: the fragment is removed at once, even after state is
        // saved, and the result layout comes back. Other actions and keys are ignored.
        when (requestKey) {
            "TransPhotoSearchFragment" -> {
                val action = result.getString("action")
                when (action) {
                    "close" -> {
                        this@PhotoTransResultActivity.supportFragmentManager.findFragmentByTag(
                            "TransPhotoSearchFragment"
                        )?.run {
                            val transaction =
                                this@PhotoTransResultActivity.supportFragmentManager.beginTransaction()
                            transaction.remove(this)
                            transaction.commitNowAllowingStateLoss()
                        }
                        this@PhotoTransResultActivity.binding.layoutSearchContainer.isVisible = false
                        this@PhotoTransResultActivity.binding.layoutResult.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the origin image is a loaded Image2 bitmap. That bitmap is handed to the
     * process view model before the fragment is created. With no current result the id is sent as
     * "0", and an unknown language sends an empty type.
     */
    fun showSearchFragment() {
        (resultViewModel.originImageState.value as? PhotoTransViewState.Image2)?.bitmap?.let { bitmap ->
            processViewModel.lastBitmap = bitmap
            binding.layoutResult.isVisible = false
            binding.layoutSearchContainer.isVisible = true
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.layout_search_container,
                TransPhotoSearchFragment.newInstance(
                    translateId = (resultViewModel.getCurrentResult()?.translateId ?: 0L).toString(),
                    translateType = when (resultViewModel.getCurrentResult()?.sourceLanguage) {
                        TranslateLanguage.TranslateLanguage_Cn -> "chinese_to_english"
                        TranslateLanguage.TranslateLanguage_En -> "english_to_chinese"
                        else -> ""
                    }
                ),
                "TransPhotoSearchFragment"
            )
            // Committed immediately, with state loss allowed, so the container swap and the
            // fragment stay in step.
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * Sets up both photo views identically and attaches the same listeners to the two VLM result
     * views.
     */
    private fun initImageViews() {
        // Zoom is turned off on each image; taps either toggle between original and translated
        // image or, when the VLM view takes over, only record the click.
        val imageClick = { image: PhotoView2 ->
            image.attacher.zoomEnabled = false
            image.setOnViewTapListener { _, _, _ ->
                val isResultSuccess = isResultSuccess()
                // isResultSuccess() == false holds only in a SuccessState whose isRetryable is
                // false. In that case a VLM group with complete results makes handleVlmView return
                // true, and the tap is only tracked. Otherwise the tap flips to whichever image is
                // hidden.
                if (!handleVlmView(isResultSuccess == false, null)) {
                    switchImageVisibility(binding.ivPhotoResult.isVisible.not())
                } else {
                    trackEvent("click_page")
                }
            }
            // Keeps the hidden image aligned with the zoom of the visible one
            image.setOnMatrixChangeListener(object : OnMatrixChangeListener {
                override fun onRectChanged(rect: RectF) {}
                override fun onMatrixChanged(rect: RectF, matrix: Matrix) {
                    onMatrixChanged(binding.ivPhotoResult, matrix)
                    onMatrixChanged(binding.ivPhotoOrigin, matrix)
                }
            })
        }
        imageClick(binding.ivPhotoResult)
        imageClick(binding.ivPhotoOrigin)

        // Both VLM views forward result taps and bottom taps to the same handlers, whichever
        // direction is showing.
        binding.photoTransVlmResultView.setVlmResultClickListener {
            TutorLogger.i("PhotoTransVLM", "photoTransVlmResultView click vlmResult")
            onVlmResultClick(binding)
        }
        binding.photoTransVlmResultView.setDownBottomClickListener {
            TutorLogger.i("PhotoTransVLM", "photoTransVlmResultView click down bottom")
            onDownBottomClick()
        }
        binding.photoTransVlmResultViewReverse.setVlmResultClickListener {
            TutorLogger.i("PhotoTransVLM", "photoTransVlmResultViewReverse click vlmResult")
            onVlmResultClick(binding)
        }
        binding.photoTransVlmResultViewReverse.setDownBottomClickListener {
            TutorLogger.i("PhotoTransVLM", "photoTransVlmResultViewReverse click down bottom")
            onDownBottomClick()
        }

        // 初始化图片可见性
        updateImageVisible(true)
    }

    fun onDownBottomClick() {
        trackBackToBottom()
    }

    /**
     * Hides the VLM container and shows the original image. updateImageVisible(false) is not
     * blocked, because handleVlmView with isSuccess false always returns false.
     */
    fun onVlmResultClick(binding: ActivityPhotoTranslationResultBinding) {
        binding.photoTransVlmResultViewContainer.makeInvisible()
        switchImageVisibility(false)
    }

    private fun trackBackToBottom() {
        trackerHelper.reportClickButton(
            itemType = "back_to_bottom",
            buttonType = "back_to_bottom",
            language = translateLanguage,
            translateId = resultViewModel.uniqueId?.toString(),
            flowIsFinish = resultViewModel.isVlmFinished(),
        )
    }

    /**
     * Null until the state is a SuccessState; click and leave reports then carry no language.
     */
    val translateLanguage: TranslateLanguage?
        get() = (resultViewModel.state.value as? TranslateState.SuccessState)?.result?.sourceLanguage

    /**
     * The swap happens only when the view model reports the target image as loaded. Otherwise a
     * download-failed toast appears unless the state is a SuccessState with isRetryable true; for
     * example, a tap during loading, where isResultSuccess() is null, shows the toast.
     */
    fun switchImageVisibility(isResultVisible: Boolean) {
        val result = resultViewModel.checkImageLoaded(isResultVisible)
        if (result) {
            updateImageVisible(isResultVisible)
            trackEvent("click_page")
        } else if (isResultSuccess() != true) {
            ToastManager.show("下载失败，请重试")
        }
    }

    /**
     * Returns the success state's isRetryable() value, or null when the state is not a
     * SuccessState.
     */
    fun isResultSuccess(): Boolean? {
        val state = resultViewModel.state.value as? TranslateState.SuccessState
        return state?.let {
            it.isRetryable()
        }
    }

    private fun updateImageVisible(isResultVisible: Boolean) {
        TutorLogger.i("PhotoTransVLM", "updateImageVisible isResultVisible=$isResultVisible")
        // With isSuccess false, handleVlmView only logs and returns false, so the swap below
        // always runs.
        if (handleVlmView(false, null)) {
            return
        }
        TutorLogger.i("PhotoTransVLM", "updateImageVisible isResultVisible=$isResultVisible start")
        // Exactly one image is shown and enabled. The other is made invisible rather than gone, so
        // both keep the same layout bounds.
        binding.ivPhotoResult.isInvisible = !isResultVisible
        binding.ivPhotoResult.isEnabled = isResultVisible
        binding.ivPhotoOrigin.isInvisible = isResultVisible
        binding.ivPhotoOrigin.isEnabled = !isResultVisible
    }

    /**
     * Four coroutines on lifecycleScope plus one LiveData observer. collectLatest cancels the
     * previous handler when a new state arrives, so a suspended onLoading waiting on layout is
     * dropped by a quick success or failure.
     */
    private fun initViewModel() {
        lifecycleScope.launch {
            resultViewModel.state.collectLatest { state ->
                when (state) {
                    is TranslateState.ImageState -> onLoading(state)
                    is TranslateState.SuccessState -> onSuccess(state)
                    is TranslateState.FailureState -> onLoadResult(state)
                    else -> Unit
                }
            }
        }
        lifecycleScope.launch {
            // Only Image2 states carry a bitmap; other image states leave the current picture in
            // place.
            resultViewModel.resultImageState.collectLatest { imageState ->
                (imageState as? PhotoTransViewState.Image2)?.bitmap?.let {
                    binding.ivPhotoResult.setImageBitmap(it)
                }
            }
        }
        lifecycleScope.launch {
            resultViewModel.originImageState.collectLatest { imageState ->
                (imageState as? PhotoTransViewState.Image2)?.bitmap?.let {
                    binding.ivPhotoOrigin.setImageBitmap(it)
                }
            }
        }
        lifecycleScope.launch {
            // Events are only logged here.
            resultViewModel.eventFlow.collect { message ->
                ALog.i("PhotoTransResultActivity", "message: $message")
            }
        }
        // Text that RichTextChecker rejects is ignored, so the previous loading text stays on
        // screen.
        resultViewModel.statusText.observe(this) { loadingText ->
            if (RichTextChecker.isValid(loadingText)) {
                binding.tvLoading.text = "$loadingText..."
            }
        }
    }

    /**
     * Suspends twice on layout passes, so it can be cancelled midway when the state changes,
     * leaving whatever was already hidden or shown.
     */
    suspend fun onLoading(loadingState: TranslateState.ImageState) {
        ALog.i("PhotoTransResultActivity", "onLoading")
        binding.layoutEmpty.isVisible = false
        with(binding) {
            originTextReadBtn.hide()
            aiIntensiveExplanationBtn.hide()
            translateSearchBtn.hide()

            tvLoading.isVisible = true

            layoutLanguage.isVisible = false
            btnFeedback.isVisible = false
            // In the VLM group the text container is hidden while loading.
            if (featureLibraService?.isVLMTranslateGroup() == true) {
                photoTransVlmResultViewContainer.makeInvisible()
            }
            // The bitmap is set only after the result image is laid out, and the scan starts only
            // after the scan view is laid out; a null bitmap skips the image and passes null to
            // startScan.
            ivPhotoResult.awaitLayout()
            loadingState.bitmap?.let {
                updateImageVisible(true)
                ivPhotoResult.setImageBitmap(it)
            }
            // Taps on the result image are blocked during the scan; updateImageVisible re-enables
            // it later.
            ivPhotoResult.isEnabled = false

            viewScan.isVisible = true
            viewScan.awaitLayout()
            viewScan.startScan(loadingState.bitmap)
        }
    }

    /**
     * Re-keys the tracker, reports load time, then configures the result UI. Exposure events fire
     * only when state.success is true, so other success states update the screen silently.
     */
    fun onSuccess(state: TranslateState.SuccessState) {
        val result = state.result
        val languageTrack = when (result.sourceLanguage) {
            TranslateLanguage.TranslateLanguage_Cn -> "chinese_to_english"
            TranslateLanguage.TranslateLanguage_En -> "english_to_chinese"
            else -> null
        }
        // The registry entry for key 0 is released before a tracker is taken for the real
        // translate id, so later reports use the result's id.
        PhotoTransTracker.TrackerRegistry.release(0L)
        this.trackerHelper = PhotoTransTracker.TrackerRegistry.getOrCreate(result.translateId, this)
        trackerHelper.reportLoadingTime(
            itemType = languageTrack,
            startTime = resultViewModel.startLoadTime,
            enterFrom = trackPageType
        )
        // Reset after reporting, so a later success does not report a second load time from the
        // same start.
        resultViewModel.startLoadTime = 0L

        with(binding) {
            layoutEmpty.isGone = true
            viewScan.isGone = true
            viewScan.stopScan()
            // The bottom bar keeps its space but stays hidden until every paragraph result is
            // complete.
            layoutBottom.isInvisible = !result.paragraphTransRes.allResultsComplete()
            originTextReadBtn.show()
            aiIntensiveExplanationBtn.show()

            // The search button needs both the remote setting and complete paragraph results; its
            // exposure is reported only on state.success.
            if (SettingsManager.obtain(PhotoTranslateSearchSettings::class.java).getPhotoTranslateConfig()?.showPhotoSearch == true &&
                result.paragraphTransRes.allResultsComplete()
            ) {
                translateSearchBtn.show()
                if (state.success) {
                    trackerHelper.reportItemShow(itemType = "query_search")
                }
            }
            tvLoading.isGone = true
            btnFeedback.isVisible = true

            // The language bar is shown only when both languages are known, and only for camera
            // entries. A Cn source is tracked as chinese_to_english; any other source as
            // english_to_chinese.
            if (result.targetLanguage.isKnownLanguage() && result.sourceLanguage.isKnownLanguage()) {
                layoutLanguage.isVisible = resultViewModel.isFromCamera
                ivLangExchange.show()
                tvLangSource.text = result.sourceLanguage.convertLabel()
                tvLangTarget.text = result.targetLanguage.convertLabel()
                if (state.success) {
                    if (result.sourceLanguage == TranslateLanguage.TranslateLanguage_Cn) {
                        trackerHelper.reportItemShow(itemType = "chinese_to_english")
                    } else {
                        trackerHelper.reportItemShow(itemType = "english_to_chinese")
                    }
                }
            } else {
                layoutLanguage.hide()
                ivLangExchange.hide()
            }

            ALog.i("PhotoTransResultActivity", "onSuccess:$result")
            result.serverMessage?.takeIf { it.isNotEmpty() }?.let {
                ToastManager.show(it)
            }
            // A retryable success shows the original image, reports the server message as a
            // failure when there is one, and re-requests the VLM result in the VLM group.
            val isRetryable = state.isRetryable()
            if (isRetryable) {
                updateImageVisible(false)

                result.serverMessage?.takeIf { it.isNotEmpty() }?.let {
                    trackerHelper.reportTranslationFailed(it)
                }

                if (featureLibraService?.isVLMTranslateGroup() == true) {
                    resultViewModel.reRequestVlmResult()
                }
            } else {
                updateImageVisible(true)
            }

            // Outside the VLM group the guide is decided here; inside it, handleVlmView receives
            // isRetryable and decides.
            if (featureLibraService?.isVLMTranslateGroup() != true) {
                maybeShowGuide(isRetryable)
            }

            // Passing !isRetryable means only a non-retryable success can replace the images with
            // the VLM view.
            handleVlmView(!isRetryable, isRetryable)

            if (state.success) {
                if (schemeModel?.enterFrom == TranslationResultSchemeModel.EnterFrom.Camera) {
                    // The entrance animation runs only for camera entries on a success; it plays
                    // on whichever images are visible at this point.
                    startImageAnimation()
                }

                trackerHelper.reportItemShow(itemType = "feedback_popup")
                if (result.paragraphTransRes.allResultsComplete()) {

                    trackerHelper.reportItemShow(
                        itemType = "read_paragraph",
                        language = result.sourceLanguage
                    )
                    trackerHelper.reportItemShow(
                        itemType = "ai_explanation",
                        language = result.sourceLanguage
                    )
                }
            }
        }
    }

    /**
     * The guide is considered only for camera entries with a non-retryable result; showResultGuide
     * then shows it at most once.
     */
    private fun maybeShowGuide(isRetryable: Boolean) {
        if (resultViewModel.isFromCamera && !isRetryable) {
            showResultGuide()
        }
    }

    /**
     * Returns true only in the VLM group when isSuccess is true and allResultsCompleteVlm holds;
     * it then shows the matching direction view and hides both images. isRetryable is non-null
     * only when called from onSuccess, and it triggers the guide whether or not the VLM view was
     * shown.
     */
    private fun handleVlmView(isSuccess: Boolean, isRetryable: Boolean?): Boolean {
        TutorLogger.i("PhotoTransVLM", "handleVlmView isSuccess=$isSuccess")
        if (featureLibraService?.isVLMTranslateGroup() == true) {
            if (isSuccess) {
                if (allResultsCompleteVlm()) {
                    binding.photoTransVlmResultViewContainer.show()
                    val resultView: PhotoTransVLMResultView
                    if (resultViewModel.isNormalDirection) {
                        binding.photoTransVlmResultView.show()
                        binding.photoTransVlmResultViewReverse.makeInvisible()
                        resultView = binding.photoTransVlmResultView
                    } else {
                        binding.photoTransVlmResultViewReverse.show()
                        binding.photoTransVlmResultView.makeInvisible()
                        resultView = binding.photoTransVlmResultViewReverse
                    }
                    binding.ivPhotoResult.makeInvisible()
                    binding.ivPhotoOrigin.makeInvisible()

                    // History entries have no live stream, so the cached VLM content is written
                    // into the shown view as one finished history block, keyed by the view's id.
                    if (!resultViewModel.isFromCamera) {
                        val cacheVlmResult = VlmPhotoTrans.getCacheVlmResult()
                        if (cacheVlmResult?.translateState == 1) {
                            resultView.resetStreamText()
                            val cascadeFlag = resultView.id.toString()
                            val cacheLastContent = VlmPhotoTrans.getCacheVlmResult()?.content ?: ""
                            resultView.addStreamText(
                                key = cascadeFlag,
                                isInitState = true,
                                segmentText = "",
                                totalText = cacheLastContent,
                                isEnd = true,
                                isHistory = true
                            )
                        }
                    }
                    isRetryable?.let {
                        maybeShowGuide(it)
                    }
                    return true
                }
                isRetryable?.let {
                    maybeShowGuide(it)
                }
            }
        }
        return false
    }

    /**
     * Camera entries always count as complete. History entries count only when the cached VLM
     * result has translateState 1; a missing cache counts as incomplete.
     */
    private fun allResultsCompleteVlm(): Boolean {
        var allResultsCompleteVlm = true
        if (!resultViewModel.isFromCamera) {
            val vlmTranslateResult = VlmPhotoTrans.getCacheVlmResult()
            TutorLogger.i("PhotoTransVLM", "handleVlmView vlmTranslateResult?.translateState=${vlmTranslateResult?.translateState}")
            allResultsCompleteVlm = vlmTranslateResult?.translateState == 1
        }
        return allResultsCompleteVlm
    }

    /**
     * The preference is written before the animation starts, so later calls return early even if
     * this animation is cancelled.
     */
    private fun showResultGuide() {
        if (GuidePrefs.isImageTranslateGuideShowed()) {
            return
        }
        trackerHelper.reportItemShow(itemType = "click_page")
        GuidePrefs.setImageTranslateGuideShowed(true)

        launchResultGuideAnimation()
    }

    /**
     * Fades and scales the guide in over 250 ms, holds it 3000 ms, fades it out over 250 ms, then
     * removes it. Running on lifecycleScope, it stops when the activity is destroyed.
     */
    private fun launchResultGuideAnimation() {
        lifecycleScope.launch {
            binding.tvImageGuide.visibility = View.VISIBLE
            AnimationSet(true).apply {
                duration = 250
                addAnimation(AlphaAnimation(0F, 1F))
                addAnimation(
                    ScaleAnimation(
                        0.9F, 1.0F,
                        0.9F, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                    )
                )
                duration = 250
            }.let {
                binding.tvImageGuide.awaitAnimationEnd(it)
            }

            delay(3000)
            AlphaAnimation(1F, 0F).apply {
                duration = 250
            }.let {
                binding.tvImageGuide.awaitAnimationEnd(it)
            }
            binding.tvImageGuide.isGone = true
        }
    }

    /**
     * A 200 ms linear fade from 0.1 to full alpha and a scale from 0.8 to 1.0 around the centre;
     * the same animation object is started on each visible image.
     */
    private fun startImageAnimation() {
        ALog.i("PhotoTransResultActivity", "load success, start anim")
        AnimationSet(true).apply {
            duration = 200
            addAnimation(AlphaAnimation(0.1F, 1F))
            addAnimation(
                ScaleAnimation(
                    0.8F, 1.0F,
                    0.8F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                )
            )
            interpolator = LinearInterpolator()
        }.let {
            if (binding.ivPhotoResult.isVisible) {
                binding.ivPhotoResult.startAnimation(it)
            }
            if (binding.ivPhotoOrigin.isVisible) {
                binding.ivPhotoOrigin.startAnimation(it)
            }
        }
    }

    /**
     * Also called from onCreate for an invalid scheme, before views and tracker are set up. It
     * always stops the scan; the retryable flag and entry source then decide between closing, a
     * retry view, or a static error layout.
     */
    fun onLoadResult(result: TranslateState.FailureState) {
        with(binding) {
            viewScan.isVisible = false
            viewScan.stopScan()
            if (result.retryable) {
                // 相机场景，可重试场景，加载失败，退出
                if (resultViewModel.isFromCamera) {
                    if (result.errorMessage.isNotEmpty()) {
                        trackerHelper.reportTranslationFailed(result.errorMessage)
                        ToastManager.show(result.errorMessage)
                    }
                    finish()
                    return
                }

                // 历史记录场景，可重试场景，展示重试视图
                StatusBarHelper.applyStatusBar(this@PhotoTransResultActivity)
                StatusBarHelper.setStatusBarLight(this@PhotoTransResultActivity, true)
                window?.navigationBarColor = Color.WHITE

                layoutEmpty.isVisible = true
                viewEmpty.isVisible = true
                viewEmpty.updateStatus(LoadResult.NET_ERROR) {
                    StatusBarHelper.applyDarkStyle(this@PhotoTransResultActivity)
                    StatusBarHelper.setStatusBarLight(this@PhotoTransResultActivity, false)
                    window?.navigationBarColor = Color.BLACK
                    resultViewModel.startLoad()
                }
            } else {
                // Non-retryable failures keep the page open with feedback and the language bar
                // available, and the result actions hidden.
                if (result.errorMessage.isNotEmpty()) {
                    ToastManager.show(result.errorMessage)
                }
                originTextReadBtn.hide()
                aiIntensiveExplanationBtn.hide()
                translateSearchBtn.hide()
                tvLoading.hide()
                btnFeedback.show()
                layoutLanguage.show()
            }
        }
    }

    fun showFeedbackDialog() {
        // Tags become unselected labels whose ids are their list index, the same mapping
        // openDetail uses.
        val labels = resultViewModel.feedbackTags.mapIndexed { index, s ->
            CommonLabel(index, s, false)
        }
        FeedbackDialog.Builder()
            .setTitle("问题反馈")
            .setHint("请留下你的问题或建议")
            .setContext(this)
            .setLabels(labels)
            .setShowLabels(true)
            .setTrackParams(trackerHelper.buildFeedbackPopupParams())
            .build()
            .show()
    }

    override fun isSlideEnabled(): Boolean {
        // Swipe-back is disabled only for camera entries.
        return schemeModel?.enterFrom != TranslationResultSchemeModel.EnterFrom.Camera
    }

    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOf(
            PadViewConfig(R.id.containerCN, adjustType = PadAdjustType.MARGIN),
            PadViewConfig(R.id.containerTools, adjustType = PadAdjustType.MARGIN)
        )
    }

    /**
     * The page-leave report is sent before super.onDestroy. The tracker is released under the
     * success translateId, or under the scheme translationId (0 if absent) when no success
     * arrived, which matches how it was registered.
     */
    override fun onDestroy() {
        // Page leave is reported first, while the tracker registration is still held.
        trackPageLeave()
        super.onDestroy()
        binding.viewScan.stopScan()
        PhotoTransTracker.TrackerRegistry.release((resultViewModel.state.value as? TranslateState.SuccessState)?.result?.translateId ?: schemeModel?.translationId ?: 0L)
        PhotoTransResultRepo.clearCaches()
    }

    /**
     * Only in the VLM group, and only once the tracker exists. The report runs on a background
     * thread and is also sent on search, read and explanation clicks, so one visit can report more
     * than once.
     */
    fun trackPageLeave() {
        if (featureLibraService?.isVLMTranslateGroup() == true && this::trackerHelper.isInitialized) {
            runInBackground({
                trackerHelper.reportLeavePage(
                    translationId = resultViewModel.uniqueId?.toString(),
                    language = translateLanguage,
                    enterFrom = trackPageType,
                    flowLoadingStatus = resultViewModel.getVlmStatus(),
                    flowFailText = if (hasVlmError) errorMessage else null,
                    flowIsRetry = if (hasVlmError) "1" else "0",
                )
            })
        }
    }

    /**
     * Camera entries report as live translation, others as a record view.
     */
    val trackPageType: String
        get() = if (resultViewModel.isFromCamera) {
            "photo_translation"
        } else {
            "photo_translation_record"
        }

    override fun finish() {
        super.finish()
        if (schemeModel?.enterFrom == TranslationResultSchemeModel.EnterFrom.Camera) {
            // Fade-out exit for camera entries, matching the disabled enter transition in
            // onCreate.
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    /**
     * The matrix listener calls this for both images. Only the invisible one is written, so the
     * visible image keeps the matrix it produced, and the hidden one matches it when it is swapped
     * in.
     */
    fun onMatrixChanged(image: PhotoView2, matrix: Matrix) {
        if (image.isVisible.not()) {
            image.imageMatrix = matrix
        }
    }

    /**
     * Exhaustive over the scheme's two languages, so a new scheme value will not compile until it
     * is mapped here.
     */
    private fun TranslationResultSchemeModel.TranslateLanguage.convertLanguage(): TranslateLanguage {
        return when (this) {
            TranslationResultSchemeModel.TranslateLanguage.En -> TranslateLanguage.TranslateLanguage_En
            TranslationResultSchemeModel.TranslateLanguage.Cn -> TranslateLanguage.TranslateLanguage_Cn
        }
    }

    private fun TranslateLanguage.convertLabel(): String {
        // English gets its own label; every other value, including unknown ones, falls back to the
        // Chinese label.
        return when (this) {
            TranslateLanguage.TranslateLanguage_En -> "英文"
            else -> "中文"
        }
    }

    override fun getPageName(): String {
        return "photo_translation_result"
    }
}
