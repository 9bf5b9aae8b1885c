/*
 * Holds the state of a photo search screen, shared by the fragments of one activity through
 * getInstance, and drives the steps from a captured picture to a result page. updatePageState and
 * applySearchConfig set the scene, the scheme and the cloud timeouts that later steps read.
 * runCloudOrientation races a cloud crop-and-rotate request against a local crop and returns a new
 * SearchPayload. That payload is kept in searchPayload, and the cropped pieces are kept in
 * searchImages. The goto and open methods read the payload, plus enterMethod and trackerSource, to
 * build scheme parameters and open webview or native result pages; multiSearchSubmit first
 * stitches the pieces into one image. resetSearchPayload, also run from onCleared, destroys the
 * payload and clears the per-search lists.
 */
package com.ixlaren.photo.process

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.common.roma.util.RomaRouter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.component.controller.ControllerState
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.imageUploader.UploadConfig
import com.bytedance.edu.tutor.libra.AISearchResultWay
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.GeneralVisionPromptSchemeModel
import com.bytedance.edu.tutor.roma.ImageTransitionInfo
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.roma.Scene
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.PageSearchItemData
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.xbridge.idl.event.GeneralCnInfoEvent
import com.bytedance.edu.tutor.xbridge.idl.event.GeneralEnInfoEvent
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import com.ixlaren.photo.crop.DetectionResult
import com.ixlaren.photo.crop.isSupportedMode
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.model.MainTab
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.PicFrom
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.prefs.StoreFactory
import com.ixlaren.photo.take.TranslateMode
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ixlaren.photo.upload.BitmapCache
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.combineBitmaps
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.IntentExtraInfo
import hippo.api.turing.question_search.detection.kotlin.DetectionImage
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.report.kotlin.SourceType
import hippo.api.turing.writing_v2.kotlin.CasePic
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Collections
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.application
import com.ixlaren.photo.model.toSceneType
import kotlin.jvm.internal.Ref

class PhotoSearchViewModel : ViewModel() {

    //region 基础信息
    companion object {

        /**
         * 获取 Activity 作用域的 PhotoSearchViewModel
         */
        fun getInstance(
            activity: FragmentActivity?
        ): PhotoSearchViewModel? {
            // A null activity yields null. Otherwise the provider keyed on the activity returns
            // one instance, created on first request, to every fragment of that activity.
            return activity?.let {
                ViewModelProvider(activity).get(PhotoSearchViewModel::class.java)
            }
        }
    }

    var startTime: Long? = null
    var schemeModel: PhotoSchemeModel? = null
    var hasPendingSearch: Boolean = false
    var isSubmitted: Boolean = false

    private var scene: String? = null

    var searchFlag: Boolean? = null

    var enableCloud = false

    var currentTab: MainTab? = null

    var controllerState: ControllerState? = null

    var searchItemData: PageSearchItemData? = null

    // 拍照的方式
    var enterMethod: String? = null

    // 拍照页面进入方式
    var enterType: String? = null

    var trackerSource: String? = null

    val pictureHelper = PhotoSearchTracker(this)

    /** 搜题配置 - 云端切题选择清晰度 */
    var preferQuality = false

    /**
     * Starts from the tab last chosen in the camera, or AI_QA when none is stored;
     * getActiveSearchMode lets a payload's own mode take precedence over this.
     */
    var searchMode: SearchMode = CameraSettingsHelper.getLastCameraTab() ?: SearchMode.AI_QA

    /**
     * -1 means no override; getTabType treats any value of 0 or less the same way.
     */
    private var tabTypeOverride: Int = -1

    /** 搜题配置（懒加载） */
    private val settingsLazy = lazy { SearchConfigProvider.getSearchConfig() }
    /**
     * Evaluated once on first read without locking, so the flag is fixed for the life of the
     * ViewModel; a missing FeatureLibraService counts as disabled.
     */
    private val essayEnabledLazy = lazy(LazyThreadSafetyMode.NONE) { getService<FeatureLibraService>()?.essayPhotoNeedClip() ?: false }

    /** 上传状态管理 */
    private val essayCorrectionState = SearchUploadResult()

    private val storeLazy = lazy { StoreFactory.create() }

    // region LiveData
    private var pageType: PageType = PageType.Take

    val resultLiveData: MutableLiveData<MainTab?> = MutableLiveData(null)

    /** A result the screen hands to its caller before it closes. */
    val finishEvent: MutableLiveData<PhotoSearchResultWrapper> = MutableLiveData()

    val searchModeLiveData: MutableLiveData<SearchMode> = MutableLiveData(null)

    var defaultTabType: Int = SearchMode.HOMEWORK_CORRECTION.tabType

    /**
     * Gates runCloudOrientation: when false, only WRONGBOOK still goes to the cloud.
     * applySearchConfig overwrites it only when a config exists.
     */
    var enableCloudOrientation: Boolean = true
    // 切题云端超时配置
    var cloudCropTimeout = 800L
    /**
     * Timeouts in milliseconds handed to withTimeout in runCloudOrientation: cloudOriTimeout when
     * no crop is needed, cloudCropAndOriTimeout when one is.
     */
    var cloudOriTimeout = 800L
    var cloudCropAndOriTimeout = 1500L // 切题+旋转默认1500ms
    var cloudRemoveWritingTimeout = 5000L // 擦除手写默认5000ms
    // 拼接+搜索
    var cloudMultiSearchTimeout: Long = 3000L
    var preferSizeThreshold: Int = 300

    /**
     * A positive override wins without reading storage, e.g. after setTabType(3) this returns 3;
     * otherwise the value persisted by SearchModeSettings is returned.
     */
    fun getTabType(): Int {
        return if (tabTypeOverride > 0) tabTypeOverride else {
            SearchModeSettings.loadTabType()
        }
    }

    /**
     * Sets both the in-memory override and the persisted value, so a new ViewModel also starts
     * from this tab.
     */
    fun setTabType(tabType: Int) {
        tabTypeOverride = tabType
        SearchModeSettings.saveTabType(tabType)
    }

    /**
     * settingsLazy caches whatever the first read returned, so a null config at that moment stays
     * null for this ViewModel.
     */
    fun getSearchConfig(): SearchConfigSettingsData? = settingsLazy.value

    private fun isEssayCorrectionEnabled(): Boolean = essayEnabledLazy.value

    /**
     * A payload's own mode wins over the screen's searchMode, e.g. a SINGLE_SEARCH payload on an
     * AI_QA screen reports SINGLE_SEARCH.
     */
    fun getActiveSearchMode(): SearchMode = searchPayload?.searchMode ?: searchMode

    /** 设置页面状态 */
    fun updatePageState(pageType: PageType, searchFlag: Boolean?, scene: String?, schemaModel: PhotoSchemeModel? = null) {
        // All four fields are replaced on every call, so omitting schemaModel clears any scheme
        // set earlier, and isVlmScene follows the new scene at once.
        this.pageType = pageType
        this.searchFlag = searchFlag
        this.scene = scene
        this.schemeModel = schemaModel
    }

    /** 设置 SearchItemData，内部同步配置参数 */
    fun applySearchConfig(config: PageSearchItemData?) {
        // The argument is only stored; every value below comes from the global search settings.
        // Each timeout falls back to its initializer default, so with no settings the timeouts
        // return to 800/800/1500/5000/3000 ms.
        this.searchItemData = config
        cloudCropTimeout = getSearchConfig()?.cloudCropTimeOut ?: 800
        cloudOriTimeout = getSearchConfig()?.cloudOriTimeOut ?: 800
        cloudCropAndOriTimeout = getSearchConfig()?.cloudCropAndOriTimeOut ?:1500
        cloudRemoveWritingTimeout = getSearchConfig()?.cloudRemoveWritingTimeOut ?:5000
        cloudMultiSearchTimeout = getSearchConfig()?.cloudMultiSearchTimeOut ?: 3000
        // Unlike the other fields, enableCloudOrientation keeps its current value when there is no
        // config.
        getSearchConfig()?.let { enableCloudOrientation = it.enableCloudOrientation }
        // With no config, preferQuality is reset to false and preferSizeThreshold to 300, even if
        // they were set before.
        preferQuality = getSearchConfig()?.preferQualityDetectionSwitch ?: false
        preferSizeThreshold = getSearchConfig()?.preferSizeThreshold ?: 300
    }

    /**
     * Read once when the ViewModel is constructed; this instance does not see a later change in
     * the feature setting.
     */
    val isToChatTab: Boolean =
        getService<FeatureLibraService>()?.getAISearchResultWay() == AISearchResultWay.ToChatTab

    fun isNotMultiController(): Boolean = controllerState != ControllerState.Multi

    /**
     * The default argument reads searchMode at call time. ESSAY_CORRECTION follows the feature
     * flag, ERASE_HANDWRITING is reported disabled in every case, and every other mode, null
     * included, is enabled.
     */
    fun isSearchModeEnabled(mode: SearchMode? = searchMode): Boolean =
        when (mode) {
            SearchMode.ESSAY_CORRECTION -> isEssayCorrectionEnabled()
            SearchMode.ERASE_HANDWRITING -> false
            else -> true
        }
    //endregion

    //region 搜索状态管理 - 搜索唯一接口
    /** 缓存搜题结果，随 ViewModel 清理销毁 */
    public var searchPayload: SearchPayload? = null
    /** searchImages 使用同步列表 */
    public val searchImages :MutableList<PhotoSearchPic> = Collections.synchronizedList(mutableListOf())
    
    /** 当前页面上传成功的 key 列表 */
    var uploadedPaths: List<String> = emptyList()
    /** 搜索中标志 */
    var isSearching: Boolean = false

    /**
     * Runs the payload's destroy when the owner clears this ViewModel for good, before the
     * framework's own cleanup.
     */
    override fun onCleared() {
        resetSearchPayload()
        super.onCleared()
    }

    /** 重置搜题数据：清理上一次搜索的图片、结果、视图列表 */
    fun resetSearchPayload() {
        ALog.i("SearchPayload", "SearchPayload reset")
        // destroy runs on the old payload before the reference is dropped. Images, uploaded keys
        // and the searching flag are then cleared, so the next search starts from empty state.
        searchPayload?.destroy()
        searchPayload = null
        searchImages.clear()
        uploadedPaths = emptyList()
        isSearching = false
    }

    /**
     * Clears only the pieces. The payload, uploadedPaths and isSearching stay as they are, unlike
     * in resetSearchPayload.
     */
    fun clearSearchImages() {
        searchImages.clear()
    }
    //endregion

    // region 依赖于searchMode计算的属性
    fun isWholeQuestionMode(): Boolean =
        searchMode == SearchMode.HOMEWORK_CORRECTION ||
                (searchMode == SearchMode.AI_QA && SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE)

    /**
     * Never below 1.5: a configured 1.2 gives 1.5, 2.0 stays 2.0, and a missing config gives 1.5.
     */
    fun getSingleModifyRate() :Float = max(getSearchConfig()?.singleModifyRate ?: 1.5f, 1.5f)

    /**
     * True for AI_QA in single detail mode, and also whenever the payload is tagged SINGLE_SEARCH,
     * whatever searchMode is.
     */
    fun isSingleQuestionMode(): Boolean =
        (searchMode == SearchMode.AI_QA && SearchModeSettings.currentDetailMode() == AISearchDetailMode.SINGLE) ||
                searchPayload?.searchMode == SearchMode.SINGLE_SEARCH// 单题搜题标签

    fun isAiQaWholeMode(): Boolean =
        searchMode == SearchMode.AI_QA && SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE

    fun isHomeworkCorrectionMode(): Boolean = searchMode == SearchMode.HOMEWORK_CORRECTION
    fun isWrongBookMode(): Boolean = searchMode == SearchMode.WRONGBOOK
    fun isAiGenQuestionsMode(): Boolean = searchMode == SearchMode.AI_GEN_QUESTIONS

    fun isCrossPageMode(): Boolean = searchMode == SearchMode.CROSS_PAGE

    fun isEraseHandwritingMode(): Boolean = searchMode == SearchMode.ERASE_HANDWRITING
    // endregion

    // region 搜题请求接口
    fun launchSearchRequest(path: String?, url: String?) {
        // Runs OcrResultRequestBlock through the ViewModel API-call helper; path and url are
        // passed as given and either may be null.
        ViewModelUtil.viewModelApiCall(
            viewModel = this,
            block = OcrResultRequestBlock(path, url, this)
        )
    }

    fun launchCipCheck(questionId: String?, sourceType: SourceType?, onEnd: (CipResult) -> Unit) {
        // With no question id the callback runs at once with CipResult.No_Cip and no request is
        // made; otherwise the callback is handed to ReportUserItemRequestBlock.
        if (questionId == null) {
            onEnd(CipResult.No_Cip)
        } else {
            // 创建需要执行的协程请求
            ViewModelUtil.viewModelApiCall(
                viewModel = this,
                block = ReportUserItemRequestBlock(onEnd, questionId, sourceType)
            )
        }
    }
    //endregion

    //region Essay Correction
    fun setEssayFlag(flag: Boolean) {
        // Only changes uploading from false to true, and only in ESSAY_CORRECTION with flag false;
        // a true flag or any other mode leaves the state as it is.
        if (searchMode == SearchMode.ESSAY_CORRECTION && !essayCorrectionState.uploading && !flag)
            essayCorrectionState.uploading = true
    }

    /**
     * 上传拍摄的裁剪图片，并记录上传成功的 key
     */
    suspend fun uploadTookPictures(scope: CoroutineScope) {
        essayCorrectionState.uploadCroppedPictures(scope, searchImages)
        // Rebuilt from all slots, dropping those whose croppedKey is empty; e.g. keys ["a", "",
        // "b"] give ["a", "b"].
        uploadedPaths =
            essayCorrectionState.slots.map { it.croppedKey }.filter { it.isNotEmpty() }
    }

    /**
     * 上传相册选取的图片，并记录上传成功的 key
     */
    suspend fun uploadPickPictures(picturePaths: List<String>) {
        // Collects keys the same way as uploadTookPictures, so whichever of the two ran last
        // decides uploadedPaths.
        essayCorrectionState.uploadPickedPictures(picturePaths)
        uploadedPaths =
            essayCorrectionState.slots.map { it.croppedKey }.filter { it.isNotEmpty() }
    }
    //endregion

    //region 云端切题与转正
    /**
     * 在SearchPayload进入搜题流程前完成切题&转正
     */
    suspend fun runCloudOrientation(pic: SearchPayload): SearchPayload {
        ProgressTimer.mark("take_camera_from_system", "开始进入云端切题转正函数")
        // Both values come from the current searchMode and are passed by position: tabCompressSize
        // and tabQuality to the cloud step, tabQuality to the local step.
        val (tabQuality, tabCompressSize) = searchMode.run { tabQuality to tabCompressSize }
        var resPic: SearchPayload? = null
        // Runs when the config enables cloud orientation, or for WRONGBOOK in every case.
        // Otherwise the block is skipped and the fallback payload at the end is returned.
        if ((enableCloudOrientation || (searchMode == SearchMode.WRONGBOOK))) {
            val beginTime = SystemClock.elapsedRealtime()
            // Maps HOMEWORK_CORRECTION to Correct, whole-page AI_QA to MultiQuestion, other AI_QA
            // to SingleQuestion and WRONGBOOK to WrongQuestion. Any other mode gets null and so
            // only orientation is requested.
            val type = when {
                searchMode == SearchMode.HOMEWORK_CORRECTION -> DetectionType.Correct
                searchMode == SearchMode.AI_QA && SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE -> DetectionType.MultiQuestion
                searchMode == SearchMode.AI_QA -> DetectionType.SingleQuestion
                searchMode == SearchMode.WRONGBOOK -> DetectionType.WrongQuestion
                else -> null
            }

            var needCrop = type != null
            // LIGHTNING_WRITER has no detection type, so whether it crops depends only on the VLM
            // scene.
            if (searchMode == SearchMode.LIGHTNING_WRITER) {
                needCrop = isVlmScene()
            }

            // With default settings a crop plus rotation gets 1500 ms and rotation alone 800 ms.
            val cloudTimeout = if (needCrop) {
                TutorLogger.d("需要切题+转正,超时时间" + cloudCropAndOriTimeout)
                cloudCropAndOriTimeout
            } else {
                TutorLogger.d("仅需要转正，超时时间" + cloudOriTimeout)
                cloudOriTimeout
            }

            // 错题本延长超时时间
            val finalTimeout = if (type == DetectionType.WrongQuestion) {
                // Wrong-question detection adds one minute: with the 1500 ms default the limit
                // becomes 1500 + 60000 = 61500 ms.
                val adjust = 1L * 60 * 1000
                cloudTimeout + adjust
            } else {
                cloudTimeout
            }

            TutorLogger.d("最终确定超时时间为：$finalTimeout")
            ALog.d("SearchPayload", "runCloudOrientation timeout=$finalTimeout")
            ProgressTimer.mark("take_camera_from_system", "开始云端切题网络请求")
            // 本地切题与云端请求并行，作为云端失败时的保底
            val localDeferred = viewModelScope.async(Dispatchers.Default) {
                LocalDetectionCoroutine(pic, tabQuality).runCoroutine()
            }

            // Any failure becomes null, so the local result is used instead.
            val cloudRes: DetectionResult? = try {
                withTimeout(finalTimeout) {
                    // The cloud work runs in viewModelScope (see CloudResultCoroutine), so when
                    // this timeout fires only the wait is cancelled, not the request.
                    CloudResultCoroutine(
                        this@PhotoSearchViewModel, pic, Ref.BooleanRef().apply { element = needCrop }, tabCompressSize, tabQuality, type
                    ).runCoroutine()
                }
            } catch (e: Throwable) {
                // withTimeout signals expiry with TimeoutCancellationException, a
                // CancellationException, which is why this case gets its own log line.
                if (e is CancellationException) {
                    ALog.e("SearchPayload", "runCloudOrientation timeout $finalTimeout!")
                }
                ALog.e("SearchPayload", "runCloudOrientation error", e)
                null
            }

            // Status 0 marks a usable result, here and for the final choice below; a cloud result
            // with any other status is discarded.
            val cloudOK = cloudRes?.status == 0
            val finalCrop = if (cloudRes != null && cloudOK) {
                TutorLogger.i("云端切题结果合法，isStorageBase64=${cloudRes.isReduceBase64},pieceIndexes=${cloudRes.pieceIndexes}")
                cloudRes
            } else {
                TutorLogger.i("云端切题结果不合法，等待本地结果")
                // Suspends until the local crop finishes. A null or failed local result makes
                // resPic null below.
                localDeferred.await().also {
                    TutorLogger.i("本地结果获取完成")
                }
            }

            val isfinalCropOk = finalCrop?.status == 0
            ProgressTimer
                .mark("take_camera_from_system", "云端=$cloudOK,结果是否合法=$isfinalCropOk")

            // Measured from before the cloud call, so it includes both the cloud wait and any
            // local wait.
            val diffTime = SystemClock.elapsedRealtime() - beginTime

            // Builds a new payload from the original capture, rotated by the chosen result's
            // orientation.
            resPic = if (finalCrop != null && isfinalCropOk) {
                SearchPayload(
                    picFrom = pic.picFrom,
                    bitmap = BitmapUtils.rotateByOrientation(pic.bitmap, finalCrop.orientation),
                    rotation = pic.rotation,
                    picId = pic.picId,
                    defaultSize = pic.defaultSize,
                    tag = pic.tag
                ).apply {
                    // The result's version, enabled flag and orientation go into quality, isLocked
                    // and shortSideOverride. isProcessed records whether the cloud supplied the
                    // result.
                    quality = finalCrop.version
                    isLocked = finalCrop.enabled
                    shortSideOverride = finalCrop.orientation
                    cropResult = finalCrop
                    hasOrientation = true
                    isProcessed = cloudOK
                    // timestamp holds the processing time only when the cloud result was used; a
                    // local result leaves the payload's default.
                    if (cloudOK) {
                        this.timestamp = diffTime
                    }
                    this.cloudBitmap = pic.cloudBitmap
                }
            } else {
                null
            }

            ProgressTimer.mark("take_camera_from_system", "云端切题函数执行完毕")
            ProgressTimer
                .mark("take-photo-for-single-question", "PhotoCropFragment 切题完成，是否本地模型=${!cloudOK}, ${SystemClock.elapsedRealtime()}")
            ProgressTimer.mark("take-photo-for-multi-questions", "PhotoCropFragment 切题完成，是否本地模型=${!cloudOK}, ${SystemClock.elapsedRealtime()}")
        }

        // Used when cloud orientation is off or neither result is usable: the capture is rotated
        // by its defaultSize, hasOrientation is false and the capture timestamp is kept. Callers
        // therefore always get a non-null payload.
        return resPic ?: SearchPayload(
            picFrom = pic.picFrom,
            bitmap = BitmapUtils.rotateByOrientation(pic.bitmap, pic.defaultSize),
            rotation = pic.rotation,
            picId = pic.picId,
            defaultSize = pic.defaultSize,
            tag = pic.tag
        ).apply {
            hasOrientation = false
            timestamp = pic.timestamp // 保留拍照时的时间戳
        }
    }
    //endregion

    //region 搜索类型判定
    fun isPhotoSearchAiOrHomework() =
        this.searchMode == SearchMode.AI_QA || this.searchMode == SearchMode.HOMEWORK_CORRECTION

    /**
     * 唯二两个依赖于[EnterType]字段的方法
     */
    fun isDialogueQaMode() = isSingleQuestionMode() && (enterType == EnterType.DialogueHomepageQaTakePhotos.name ||
            searchMode == SearchMode.GENERAL_CAMERA_QA)

    /**
     * Matches the EnterType half of isDialogueQaMode but ignores GENERAL_CAMERA_QA. A
     * single-question GENERAL_CAMERA_QA search not started from the dialogue homepage therefore
     * satisfies both.
     */
    fun isNonDialogueSearch() =
        isSingleQuestionMode() && enterType != EnterType.DialogueHomepageQaTakePhotos.name
    //endregion

    //region 页面跳转
    fun gotoTranslationResult(
        context: Context,
        photoPath: String?,
        originalBitmap: Bitmap,
        cropResultType: Int? = null
    ) {
        // A null or empty path returns before anything is cached or opened.
        if (photoPath == null || photoPath.isEmpty()) return
        // The original bitmap is cached under the same path string that goes into the scheme
        // model.
        BitmapCache.putBitmap(photoPath, originalBitmap)
        val translateLanguage = getTranslateMode()
        val message =
            "去翻译结果页\ntranslateLanguage $translateLanguage\nphotoPath $photoPath\n"
        ALog.d("SearchPayload", message)
        CameraMetricsManager.reportCompleteDrawTips()
        // EN_CN passes Cn then En; every other mode passes En then Cn.
        RomaRouter.open(
            TranslationResultSchemeModel(
                TranslationResultSchemeModel.EnterFrom.Camera,
                photoPath,
                cropResultType,
                if (translateLanguage == TranslateMode.EN_CN) TranslationResultSchemeModel.TranslateLanguage.Cn else TranslationResultSchemeModel.TranslateLanguage.En,
                if (translateLanguage == TranslateMode.EN_CN) TranslationResultSchemeModel.TranslateLanguage.En else TranslationResultSchemeModel.TranslateLanguage.Cn,
            ),
            context
        )
    }

    fun gotoHomeworkCorrectResult(
        context: Context,
        isFromPhotoSearchActivity: Boolean
    ) {
        val schemaExtraParams = mutableMapOf<String, String>()
        // is_from_tab keeps the incoming scheme's value when present. Only when it is absent is it
        // derived from the entry: "1" for the QA homepage, "0" otherwise.
        @Suppress("USELESS_ELVIS")
        schemaExtraParams["is_from_tab"] = schemeModel?.schemaExtraParams?.get("is_from_tab") ?: if (isFromQaHomepage()) "1" else "0"

        // imageUrl takes the payload's local imagePath and imageServerId takes its imageUrl;
        // without a payload both are empty strings.
        val imageUrl = searchPayload?.imagePath ?:""
        val imageServerId = searchPayload?.imageUrl ?:""

        // Missing sizes default to 1, so image_radio stays finite. Without an offset bitmap it is
        // 1/1 = 1.0; a 1200×1600 bitmap gives 0.75.
        val offsetWidth = searchPayload?.offsetBitmap?.bitmap?.width?.toLong() ?: 1L
        val offsetHeight = searchPayload?.offsetBitmap?.bitmap?.height?.toLong() ?: 1L

        val imageInfo = DetectionImage(
            imageUrl,
            offsetWidth,
            offsetHeight,
            imageServerId
        )
        schemaExtraParams["timestamp_for_photo"] = System.currentTimeMillis().toString()
        schemaExtraParams["image_info"] = Gson().toJson(imageInfo)
        schemaExtraParams["image_radio"] =
            (offsetWidth * 1f / offsetHeight).toString()
        schemaExtraParams["image_local_file_path"] =
            searchPayload?.getOffsetBitmap()?.savePath ?: ""
        schemaExtraParams["image_uuid"] = PhotoSearchConfig.sourcePage
        // Gson writes a null cropBoxes as the string "null".
        schemaExtraParams["image_rects"] = Gson().toJson(searchPayload?.cropBoxes)
        schemaExtraParams["photo_enter_method_for_tracker"] =
            "${enterMethod ?: ""}+${trackerSource ?: ""}"

        // distortion_type is added only when the payload has crop text; otherwise the key is
        // absent.
        if (searchPayload?.hasCropText() == true) {
            schemaExtraParams["distortion_type"] = "2"
        }
        RomaRouter.open(
            PageCorrectActivitySchemaModel(
                searchPayload?.answerText ?: "",
                PageCorrectActivitySchemaModel.EnterType.PhotoSearch,
                PageCorrectActivitySchemaModel.ResultPageType.Conversation,
                schemaExtraParams,
            ),
            context,
            false
        )
        val message = "gotoHomeworkCorrectResult schemaExtraParams:\n${schemaExtraParams}"
        ALog.d("SearchPayload", message)
    }

    /** 拍照结果页跳转闪电作文 webview 入口 */
    @Throws(UnsupportedEncodingException::class)
    fun gotoLightningWriter(reqActivity: Context) {
        // UploadConfig's isBoe picks the staging page over the production page; a missing
        // component counts as false.
        val isBoe =
            ComponentLookup.findComponent(UploadConfig::class.java)?.isBoe() ?: false
        val baseUrl = if (isBoe) {
            "https://staging.example/edu/web/lighting-writer/index.html"
        } else {
            "https://prod.example/edu/web/lighting-writer/index.html"
        }
        // imageUri 取当前拍照结果的 path，未拍好时为空
        val imageUri = searchPayload?.imagePath ?: ""
        // The page address and the image uri are URL-encoded because they sit as query values
        // inside the outer scheme. encode with a charset name is what declares the
        // UnsupportedEncodingException above.
        SchemeRouter.openScheme(
            reqActivity,
            "sslocal://webview?show_loading=0&hide_nav_bar=1&should_full_screen=1" +
                "&url=${java.net.URLEncoder.encode(baseUrl, "UTF-8")}" +
                "&img_uri=${java.net.URLEncoder.encode(imageUri, "UTF-8")}" +
                "&disable_webview_select_menus=1&need_login=1&disable_bounce=1&page_name=art_essay",
        )
        ALog.d("PhotoSearchViewModel", "resultEndCallback:LIGHTNING_WRITER:imageUri=$imageUri")
    }

    /** 打开闪电作文结果页并处理 VLM 结果 */
    fun openLightningWriterResult(reqActivity: Context) {
        val baseUrl = "https://prod.example/edu/web/lighting-writer/index.html"
        var resultUrl = "sslocal://webview?show_loading=0&hide_nav_bar=1&should_full_screen=1" +
            "&url=${java.net.URLEncoder.encode(baseUrl, "UTF-8")}"

        resultUrl += "&page_name=art_essay&need_login=1&show_loading=1&should_full_screen=1&hide_nav_bar=1&disable_bounces=1"

        // 补充埋点参数
        resultUrl += "&enter_from=${searchMode.value}"
        resultUrl += "&entry_source=${searchMode.value}"
        val timestamp = System.currentTimeMillis()
        resultUrl += "&timestamp=$timestamp"

        SchemeRouter.openScheme(reqActivity, resultUrl)
        // processVlmResult has to run before the event is sent because it fills vlmResultJson.
        // When it skips, the event carries whatever the field held before, initially an empty
        // string.
        processVlmResult()
        GeneralCnInfoEvent(vlmResultJson).send()

        ALog.d("PhotoSearchViewModel", "resultEndCallback:LIGHTNING_WRITER for intent:imageUri=${searchPayload?.imagePath}")
    }

    fun openEnglishWriter(context: Context) {
        // Same staging or production choice as gotoLightningWriter; the image path is encoded and
        // is empty without a payload.
        val isBoe = ComponentLookup.findComponent(UploadConfig::class.java)?.isBoe() ?: false
        val prefix = if (isBoe) {
            "https://staging.example/edu/web/english-writer/index.html"
        } else {
            "https://prod.example/edu/web/english-writer/index.html"
        }
        val encodedUrl = java.net.URLEncoder.encode(prefix, "UTF-8")
        val imageUri = searchPayload?.imagePath ?: ""
        SchemeRouter.openScheme(
            context,
            "sslocal://webview?url=$encodedUrl&hide_nav_bar=1&page_name=english_writing_tutor&need_login=1&disable_bounce=1&show_loading=0&should_full_screen=1&enter_from=qa_homepage&img_uri=${java.net.URLEncoder.encode(imageUri, "UTF-8")}"
        )
        ALog.d("PhotoSearchViewModel", "resultEndCallback:ENGLISH_WRITER:imageUri=$imageUri")
    }

    /** 跳转英语写作结果页 webview */
    fun openEnglishWriterResult(context: Context) {
        val imagePath = searchPayload?.imagePath ?: ""
        val baseUrl = "https://prod.example/edu/web/english-writer/index.html"
        val encodedUrl = java.net.URLEncoder.encode(baseUrl, "UTF-8")
        var resultUrl = "sslocal://webview?url=$encodedUrl"

        resultUrl += "&page_name=english_writing_tutor&need_login=1&show_loading=1&should_full_screen=1&hide_nav_bar=1&disable_bounces=1"

        // 补充埋点参数
        resultUrl += "&enter_from=${searchMode.value}"
        resultUrl += "&entry_source=${searchMode.value}"
        val timestamp = System.currentTimeMillis()
        resultUrl += "&timestamp=$timestamp"

        SchemeRouter.openScheme(context, resultUrl)
        // The event carries a one-element list holding the local image path, or an empty string
        // when there is no payload.
        GeneralEnInfoEvent(listOf(imagePath)).send()
        ALog.d("PhotoSearchViewModel", "resultEndCallback:ENGLISH_WRITER for intent:imageUri=$imagePath")
    }

    fun gotoGeneralVisionPrompt(
        context: Context,
        questionId: String?,
        intentExtraInfo: IntentExtraInfo?,
        offsetParamLeft: Int,
        offsetParamRight: Int,
        offsetParamTop: Int,
        offsetParamBottom: Int
    ) {
        // The uploaded imageUrl becomes the uri, the local path becomes url, and the saved
        // offset-bitmap path becomes imagePath.
        val imageServerId = searchPayload?.imageUrl ?: ""
        // ImageTransitionInfo takes top, bottom, left, right, an order different from this
        // method's parameters.
        val imageTransitionInfo = ImageTransitionInfo(offsetParamTop,offsetParamBottom,offsetParamLeft,offsetParamRight)
        val imageTransitionInfoStr = GsonFactory.toJson(imageTransitionInfo)
        CameraMetricsManager.reportCompleteDrawTips()
        // Opened for a result with request code 1; a null question id becomes an empty key.
        SchemeRouter.openRomaForResult(GeneralVisionPromptSchemeModel(
            uniqueKey = questionId ?: "",
            uri = imageServerId,
            url = searchPayload?.imagePath ?: "",
            imagePath = searchPayload?.getOffsetBitmap()?.savePath,
            conversationId = schemeModel?.schemaExtraParams?.get("conversation_id"),
            imageTransitionInfo = imageTransitionInfoStr,
            fromCamera = searchPayload?.picFrom == PicFrom.CAMERA,
            intend = intentExtraInfo?.let { GsonFactory.toJson(it) },
            pageName = pictureHelper.pageName,
            cameraEnterFrom = pictureHelper.cameraEnterMethod
        ), context, 1)
    }

    fun gotoOralCorrectionResult(pageType: PageType, finishTime: Long, requestStartTime: Long, reqActivity: Context) {
        val isBoe =
            ComponentLookup.findComponent(UploadConfig::class.java)?.isBoe() ?: false
        val baseUrl = if (isBoe) {
            "https://staging.example/edu/web/mental-arithmetic/index.html"
        } else {
            "https://prod.example/edu/web/mental-arithmetic/index.html"
        }
        // Without a payload the image and search id are empty. Only the base page and the image
        // are encoded; the other values are inserted as they are.
        val imageUrl = searchPayload?.imageUrl ?: ""
        val searchId = searchPayload?.searchId ?: ""
        // open_new_camera is 1 only when the page type is Take.
        SchemeRouter.openScheme(
            reqActivity,
            "sslocal://webview?show_loading=0&hide_nav_bar=1&should_full_screen=1&disable_swipe=1&status_font_mode=light" +
                "&url=${java.net.URLEncoder.encode(baseUrl, "UTF-8")}" +
                "&page_name=oral_correction_result" +
                "&search_id=$searchId" +
                "&image=${java.net.URLEncoder.encode(imageUrl, "UTF-8")}&image_process_time=$finishTime&req_start_time=$requestStartTime" +
                "&open_new_camera=${if (pageType == PageType.Take) 1 else 0}" +
                "&photo_enter_method=${enterMethod ?: ""}+${trackerSource ?: ""}" +
                "&&photo_uuid=${PhotoSearchConfig.sourcePage}"
        )
    }
    //endregion

    /** sdk检测云端方向切题 */
    fun needsCloudOrientation(): Boolean {
        // isSupportedMode is checked against the active mode, so a payload's mode wins; for
        // LIGHTNING_WRITER the VLM scene decides instead.
        val default = isSupportedMode(getActiveSearchMode())
        return if (searchMode == SearchMode.LIGHTNING_WRITER) isVlmScene() else default
    }

    //region VLM转写功能
    // VLM结果
    var vlmResultJson: String = ""

    val vlmResultLiveData: MutableLiveData<String> = MutableLiveData()
    var isInitialized = true

    /**
     * Compares the scene stored by updatePageState with Scene.VLM's value.
     */
    fun isVlmScene(): Boolean = scene == Scene.VLM.value

    /**
     * 处理VLM结果
     */
    fun processVlmResult() {
        // Builds the JSON only when the payload has both an uploaded url and a local path;
        // otherwise vlmResultJson keeps its previous value. An exception while building it is
        // logged and also leaves the value unchanged.
        try {
            val detectionImageUrl = searchPayload?.imageUrl
            val imagePath = searchPayload?.imagePath
            val subject = searchPayload?.subject?:""
            if (!detectionImageUrl.isNullOrEmpty() && !imagePath.isNullOrEmpty()) {
                // pic_have_item is true when the crop result has at least one horizontal box; no
                // crop result counts as false.
                val hasCrop = searchPayload?.cropResult?.horizontalBoxes?.isNotEmpty() == true
                val casePic = CasePic(imagePath, detectionImageUrl)
                val traceId = PhotoSearchConfig.sourcePage
                // The text slot is empty, the source-page trace id fills photo_uuid, and subject
                // is passed as the fifth field.
                vlmResultJson = JsonConverter.toJson(VlmResult(hasCrop, casePic, "", traceId,subject))
                ALog.d("SearchPayload", "processVLMResult traceId=${PhotoSearchConfig.sourcePage}")
                ALog.d("SearchPayload", "processVLMResult \n$vlmResultJson")

                reportFetchInfo()
            }
        } catch (e: Exception) {
            ALog.e("SearchPayload", "processVLMResult error", e)
        }
    }

    private fun reportFetchInfo() {
        val originalBitmap = searchPayload?.getOriginalBitmap()
        // The report starts only for a present, unrecycled original bitmap; otherwise only an
        // error is logged.
        if (originalBitmap?.bitmap != null && originalBitmap.bitmap?.isRecycled == false) {
            // Launched on GlobalScope rather than viewModelScope, so clearing the ViewModel does
            // not cancel it.
            ViewModelUtil.safeLaunch(
                GlobalScope,
                Dispatchers.Default,
                block = ReportFetchInfoCoroutine(
                    originalBitmap, this@PhotoSearchViewModel
                )
            )
            return
        }
        ALog.e("SearchPayload", "reportFetchInfo bitmap is null or recycled")
    }

    /** 检查是否应该显示VLM引导 */
    fun shouldShowVlmGuide(): Boolean {
        if (searchMode == SearchMode.LIGHTNING_WRITER && isVlmScene()) {
            val deviceId = getService<AppInfoService>()?.getDeviceId()
            // The key is per device id; a null id gives a key ending in "null", shared by every
            // such case.
            val key = "had_vlm_guide_shown_$deviceId"
            val hasShown = StoreFactory.create().getBoolean(key, false)
            // Checking and marking happen in one call: the first call for a key stores true and
            // returns true, and every later call returns false. Calling this only to inspect the
            // state therefore also uses up the one showing.
            if (!hasShown) {
                // 标记为已显示
                StoreFactory.create().putBoolean(key, true)
                return true
            }
        }
        return false
    }
    fun launchVlmPreload() {
        // Preloads only in the lightning-writer VLM scene, and only while isVlmConfigUpdated
        // reports false.
        if (isLightningWriterVlm() && !isVlmConfigUpdated()) {
            ViewModelUtil.safeLaunch(viewModelScope, block = CheckVlmGuideConfigCoroutine())
        }
    }
    private fun isLightningWriterVlm(): Boolean =
        searchMode == SearchMode.LIGHTNING_WRITER && isVlmScene()
    //endregion

    // region 工具方法
    fun isFromQaHomepage(): Boolean =
        this.enterMethod == EnterFrom.QaHomepage.value

    /**
     * 多题搜索结果页跳转
     * @return Boolean 成功标志
     */
    suspend fun multiSearchSubmit(context: Context): Boolean {
        // Stays false unless every step below, navigation included, completes. The early returns
        // and any caught exception all leave it false.
        var submitSuccess = false
        try {
            // Stitching, saving and data preparation run off the main thread; only navigation
            // switches to Main below.
            withContext(Dispatchers.Default) {
                ALog.i("SearchPayload", "multiSearchSubmit-拼接图片 ${searchImages.size}")
                val bitmaps: List<Bitmap> = searchImages.mapNotNull { it.cropBitmap }
                // Pieces without a cropped bitmap are skipped; the height ratio limit defaults to
                // 10 without a config.
                val detectionImage = combineBitmaps(bitmaps, getSearchConfig()?.maxHeightRatio ?: 10)

                if (detectionImage == null || detectionImage.isRecycled) {
                    ALog.e("SearchPayload", "multiSearchSubmit-拼接图片 detectionImage is null")
                    return@withContext
                }

                // The file name carries the current time in milliseconds, so each submission
                // writes its own file.
                val savePath = SearchFileManager.saveSearchImage(
                    fileName = "multi_search_${System.currentTimeMillis()}",
                    bitmap = detectionImage,
                    quality = searchMode.tabQuality
                )

                ALog.i("SearchPayload", "multiSearchSubmit-保存拼接的图片 savePath:$savePath")

                // 处理传给结果页的数据
                PhotoCropData.reset()
                // The first piece whose detection id passes RichTextChecker.isValid supplies
                // detectionId; if none does, it is null.
                val detectionId = searchImages.firstOrNull {
                    val id = it.detectionId
                    id != null && RichTextChecker.isValid(id)
                }?.detectionId
                // PhotoCropData is a shared object, emptied by reset() just above.
                // detectionContent is read only after these fields and
                // prepareSingleQuestionDetection have run.
                PhotoCropData.detectionId = detectionId
                PhotoCropData.isMultiQuestion = false
                PhotoCropData.prepareSingleQuestionDetection(detectionImage, searchMode.tabQuality)
                // Only ids that parse as Long become page ids; e.g. ["12", "x", null, "7"] gives
                // [12, 7].
                val pageIds = searchImages.mapNotNull { it.detectionId?.toLongOrNull() }
                PhotoCropData.pageIds = pageIds
                ALog.d(
                    "SearchPayload",
                    "multiSearchSubmit-处理传给结果页的数据 detectionId=${PhotoCropData.detectionId}"
                    + " detectionIds=${PhotoCropData.pageIds}"
                )

                val createDetectionContent = PhotoCropData.detectionContent
                // A null detectionContent ends the submission without navigating.
                if (createDetectionContent == null) {
                    ALog.e("SearchPayload", "multiSearchSubmit-处理传给结果页的数据出错 createDetectionContent is null")
                    return@withContext
                }

                val schemaExtraParams = mutableMapOf<String, String>()
                @Suppress("USELESS_ELVIS")
                val isFromTab = schemeModel?.schemaExtraParams?.get("is_from_tab") ?: if (isFromQaHomepage()) "1" else "0"
                // Same rule as in gotoHomeworkCorrectResult: the incoming scheme's value first,
                // then "1" or "0" by entry.
                schemaExtraParams["is_from_tab"] = isFromTab
                schemaExtraParams["photo_enter_method_for_tracker"] = "${enterMethod ?: ""}+${trackerSource?:""}"
                schemaExtraParams["timestamp_for_photo"] = System.currentTimeMillis().toString()
                schemaExtraParams["image_uuid"] = PhotoSearchConfig.sourcePage
                schemaExtraParams["before_search_id"] = schemeModel?.schemaExtraParams?.get("before_search_id") ?: ""
                schemaExtraParams["single_to_whole"] = "0"
                // Width over height of the stitched image; e.g. 1000×4000 gives 0.25.
                schemaExtraParams["image_radio"] = (detectionImage.width * 1f / detectionImage.height).toString()
                schemaExtraParams["image_local_file_path"] = savePath
                // Rects come from PhotoCropData only when it is in multi-question state. Otherwise
                // the payload's cropBoxes are used, written as "null" when absent.
                val rects = if (PhotoCropData.isMultiQuestion) PhotoCropData.getCropRects() else searchPayload?.cropBoxes
                schemaExtraParams["image_rects"] = Gson().toJson(rects)
                schemaExtraParams["search_type"] = PhotoSearchConfig.resolveDetailTag(searchMode)

                // Navigation runs on the main thread. submitSuccess is set only after it returns,
                // so an exception there leaves the result false.
                withContext(
                    Dispatchers.Main,
                    MultiSearchNavigationCoroutine(
                        viewModel = this@PhotoSearchViewModel,
                        context = context,
                        schemaExtraParams = schemaExtraParams,
                        isFromTab = isFromTab
                    )
                )
                submitSuccess = true
            }
            ALog.i("SearchPayload", "return submitSuccess $submitSuccess")
        } catch (e: Exception) {
            // Catching Exception also catches CancellationException, so a cancelled submission
            // returns false instead of rethrowing.
            ALog.e("SearchPayload", "multiSearchSubmit error", e)
        }

        return submitSuccess
    }

    // endregion

    object SharedPreferencesProvider {
        /**
         * Opens the "sp_home" preferences through SharedPreferencesCache with the application
         * context.
         */
        fun getSharedPreferences(): SharedPreferences = SharedPreferencesCache.getPreferences(application(), "sp_home", false)
    }

    object SearchConfigProvider {
        /**
         * Returns the settingsData of the TutorSearchSettings instance, which may be null;
         * settingsLazy reads it once per ViewModel.
         */
        fun getSearchConfig(): SearchConfigSettingsData? = com.bytedance.news.common.settings.f.a(TutorSearchSettings::class.java).settingsData
    }

    /**
     * Crops a fresh payload built from the capture, so it can run alongside the cloud step;
     * cropIndex is forwarded to runLocalCrop unchanged.
     */
    class LocalDetectionCoroutine(private val payload: SearchPayload,
                                  private val cropIndex: Int) {

        suspend fun runCoroutine(): DetectionResult? {
            val start = SystemClock.elapsedRealtime()
            TutorLogger.instance.info("本地切题开始；并行运行")

            // 从原图进行切割
            val result = SearchPayload(
                picFrom = payload.picFrom,
                bitmap = BitmapUtils.rotateByOrientation(payload.bitmap, payload.defaultSize),
                rotation = payload.rotation,
                picId = payload.picId,
                defaultSize = payload.defaultSize,
                tag = payload.tag,
            ).runLocalCrop(cropIndex)

            // Stamping defaultSize as the orientation means runCloudOrientation, which rotates the
            // original by finalCrop.orientation, repeats the rotation applied here. A null result
            // is passed through.
            result?.orientation = payload.defaultSize

            TutorLogger.instance.info("本地切题完成；耗时 = ${SystemClock.elapsedRealtime() - start}")

            return result
        }

    }

    /**
     * Parameters are taken by position: runCloudOrientation passes tabCompressSize as index,
     * tabQuality as total, and the crop decision inside a BooleanRef.
     */
    class CloudResultCoroutine(private val viewModel: PhotoSearchViewModel,
                               private val payload: SearchPayload,
                               private val essayFlag: Ref.BooleanRef,
                               private val index: Int,
                               private val total: Int,
                               private val detectionType: DetectionType?) {
        /**
         * The request starts as a child of viewModelScope and is then awaited. Cancelling the
         * caller cancels only the await; the request runs until it finishes or the ViewModel is
         * cleared.
         */
        suspend fun runCoroutine(): DetectionResult? {
            // 启动一个新的协程来执行异步任务并等待结果
            return viewModel.viewModelScope.async(Dispatchers.Default) {
                CloudRequestCoroutine(payload,essayFlag,index,total,detectionType,viewModel).runCoroutine()
            }.await()

        }
        private class CloudRequestCoroutine(
            private val payload: SearchPayload,
            private val essayFlag: Ref.BooleanRef,
            private val index: Int,
            private val total: Int,
            private val detectionType: DetectionType?,
            private val viewModel: PhotoSearchViewModel
        ){
            suspend fun runCoroutine():DetectionResult?{
                val start = SystemClock.elapsedRealtime()
                TutorLogger.instance.info("photo_process：云端切题请求开始；并行运行")
                // essayFlag is read when the request starts, and the scene type comes from the
                // view model's searchMode at that moment, not from when the object was built.
                val result = payload.runCloudCropAndOrientation(
                    essayFlag.element,
                    index,
                    total,
                    detectionType,
                    viewModel.searchMode.toSceneType()
                )
                TutorLogger.instance.info("photo_process：云端切题请求完成；耗时 = ${SystemClock.elapsedRealtime() - start}")

                return result

            }
        }

    }

}
