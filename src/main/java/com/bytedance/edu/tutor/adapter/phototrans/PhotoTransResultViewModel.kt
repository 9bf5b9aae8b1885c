/*
 * Drives a photo-translation result page. It holds the source image, which comes either from the
 * camera or from a history record, asks PhotoTransResultRepo for translations, and publishes
 * progress and results through state flows, an error channel and a LiveData status text. Call
 * initFromCamera or initFromHistory before startLoad, because startLoad branches on isFromCamera.
 * When the feature service places the user in the VLM group, requestServerTranslate also starts a
 * parallel VLM request keyed by uniqueId plus direction, whose results go to onVlmResult.
 * ImageDataWrapper caches each image's bitmap and base64 and pushes its load state to a bound
 * flow.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmLoadingInfo
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmStateResult
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmStateType
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmTransResult
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.phototranslate.VlmPhotoTrans
import com.bytedance.edu.tutor.tools.getAppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.reflect.TypeToken
import com.ixlaren.photo.process.orientationToDegrees
import com.ixlaren.photo.process.setTranslateMode
import com.ixlaren.photo.take.TranslateMode
import com.ixlaren.photo.take.dragitem.BitmapLoader
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.encodeBitmapToBase64Auto
import com.ss.android.agilelogger.ALog
import com.ss.android.common.util.NetworkUtils
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateFBRequest
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateFBScene
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoTransResultViewModel : ViewModel() {

    var isFromCamera = false
    /**
     * Zero in a camera session; reRequestVlmResult uses this to choose cameraImage over
     * originImage.
     */
    var transId = 0L
    /**
     * Fetched from the repo by the first VLM request and reused by later ones, including toggles;
     * null means no VLM request has been made yet.
     */
    var uniqueId: Long? = null
    /**
     * Receives the VLM key and result each time a VLM request started here reports back through
     * the repo callback.
     */
    var onVlmResult: ((String, VlmTransResult) -> Unit)? = null
    var cameraImage: ImageDataWrapper? = null
    var originImage: ImageDataWrapper? = null
    var resultImage: ImageDataWrapper? = null
    /**
     * Raised at the start of the network part of requestServerTranslate and lowered on each of its
     * return paths after that point.
     */
    var isRequesting = false
    var lastToggleTime = 0L
    /** When the page started loading (SystemClock.elapsedRealtime), for the load-time report; 0 once reported. */
    var startLoadTime = 0L
    private var translateResults: List<TranslateResult>? = null
    private var sourceLang: TranslateLanguage = TranslateLanguage.TranslateLanguage_Cn
    private var targetLang: TranslateLanguage = TranslateLanguage.TranslateLanguage_En
    /**
     * Flipped by toggleLanguage; it is part of every VLM key, and when false reRequestVlmResult
     * swaps the stored source and target.
     */
    var isNormalDirection = true
    /**
     * One entry per VLM key; a repeated request with the same key replaces the earlier entry.
     */
    val loadingInfoMap: MutableMap<String, VlmLoadingInfo> = LinkedHashMap()
    val state = MutableStateFlow<TranslateState>(TranslateState.LoadingState)
    /**
     * A rendezvous channel by default, so send suspends until a collector of eventFlow takes the
     * event.
     */
    val eventChannel = Channel<TransError>()
    val eventFlow: Flow<TransError> = eventChannel.receiveAsFlow()
    val resultImageState = MutableStateFlow<PhotoTransViewState>(PhotoTransViewState.Idle)
    val originImageState = MutableStateFlow<PhotoTransViewState>(PhotoTransViewState.Idle)
    /**
     * Replaced wholesale when loadFeedbackTags succeeds and left unchanged when it fails.
     */
    val feedbackTags: MutableList<String> = ArrayList()
    val statusText = MutableLiveData("")

    /**
     * Loads the bitmap on the calling thread; the rotation is kept apart and applied only for
     * display, so the uploaded base64 comes from the unrotated bitmap.
     */
    fun initFromCamera(
        imagePath: String,
        orientation: Int?,
        sourceLang: TranslateLanguage,
        targetLang: TranslateLanguage
    ) {
        isFromCamera = true
        val degrees = if (orientation != null) orientationToDegrees(orientation) else null
        val wrapper = ImageDataWrapper(imagePath, imageRotateDegrees = degrees)
        wrapper.bitmap = BitmapLoader.load(wrapper.uri)
        cameraImage = wrapper
        this.sourceLang = sourceLang
        this.targetLang = targetLang
    }

    fun initFromHistory(
        transId: Long,
        originImageUrl: String,
        resultImageUrl: String,
        translateResultJson: String?
    ) {
        isFromCamera = false
        this.transId = transId
        originImage = ImageDataWrapper(originImageUrl).apply { bindNotifier(originImageState) }
        resultImage = ImageDataWrapper(resultImageUrl).apply { bindNotifier(resultImageState) }
        // A TypeToken is needed because a generic List type is erased at runtime; the languages
        // come from the first element, and a null or empty list leaves both as Unknown.
        val type = object : TypeToken<List<TranslateResult?>?>() {}.type
        val list: List<TranslateResult>? = GsonFactory.fromJson(translateResultJson, type)
        translateResults = list
        sourceLang = list?.getOrNull(0)?.sourceLanguage ?: TranslateLanguage.TranslateLanguage_Unknown
        targetLang = translateResults?.getOrNull(0)?.targetLanguage ?: TranslateLanguage.TranslateLanguage_Unknown
    }

    /**
     * Feedback tags are fetched in their own coroutine, independent of whether the main load
     * succeeds.
     */
    fun startLoad() {
        viewModelScope.launch {
            if (isFromCamera) {
                requestFromCamera()
            } else {
                loadFromHistory()
            }
        }
        loadFeedbackTags()
    }

    fun reRequestVlmResult() {
        TutorLogger.i("PhotoTransVLM", "reRequestVlmResult uniqueId=$uniqueId")
        if (uniqueId == null) {
            startLoad()
            return
        }
        // Example: source Cn and target En, after one toggle (isNormalDirection false), re-request
        // En to Cn.
        var tempSourceLang = sourceLang
        var tempTargetLang = targetLang
        if (!isNormalDirection) {
            tempSourceLang = targetLang
            tempTargetLang = sourceLang
        }
        TutorLogger.i(
            "PhotoTransVLM",
            "reRequestVlmResult: uniqueId=$uniqueId transId=$transId, tempSourceLang=$tempSourceLang, tempTargetLang=$tempTargetLang"
        )
        val wrapper = if (transId == 0L) cameraImage else originImage
        viewModelScope.launch {
            val base64 = wrapper?.let { getBase64(it) }
            if (base64.isNullOrEmpty()) return@launch
            val id = uniqueId ?: return@launch
            // With uniqueId 42 and reversed direction the key is "42_false", matching the key
            // requestServerTranslate stored for that direction.
            val vlmKey = getVlmKey(id.toString())
            PhotoTransResultRepo.requestServerVlmTranslate(
                tempSourceLang,
                tempTargetLang,
                base64,
                id,
                UUID.randomUUID().toString(),
                vlmKey
            ) { result -> onVlmResult?.invoke(vlmKey, result) }
        }
    }

    /**
     * Shows the local image at once, rotated when a non-zero angle is known (for example 90
     * degrees), then replaces it with a success or failure state.
     */
    suspend fun requestFromCamera() {
        val bitmap = cameraImage?.let { getBitmap(it) }
        val degrees = cameraImage?.imageRotateDegrees
        val showBitmap = if (bitmap != null && degrees != null && degrees != 0f) {
            BitmapUtils.rotateBitmap(bitmap, degrees)
        } else {
            bitmap
        }
        state.value = TranslateState.ImageState(showBitmap)
        val (result, errorMsg) = requestServerTranslate(sourceLang, targetLang)
        if (result == null) {
            val error = TranslateState.FailureState(isFromCamera)
            // Only a non-empty message overrides the failure state's default text.
            errorMsg?.takeIf { it.isNotEmpty() }?.let { error.errorMessage = it }
            state.emit(error)
        } else {
            state.emit(TranslateState.SuccessState(true, result))
        }
    }

    fun getCurrentResult(): PhotoTransResult? {
        return (state.value as? TranslateState.SuccessState)?.result
    }

    /**
     * Publishes the stored history result right away, starts loading the origin bitmap without
     * waiting, then loads the result bitmap and switches to failure if that bitmap cannot be
     * loaded.
     */
    suspend fun loadFromHistory() {
        val origin = originImage
        val result = resultImage
        if (origin == null || result == null) {
            state.value = TranslateState.FailureState(isFromCamera, "参数错误")
            return
        }
        state.value = TranslateState.SuccessState(
            true,
            PhotoTransResult(
                transId,
                result.uri,
                origin.uri,
                sourceLang,
                targetLang,
                paragraphTransRes = translateResults
            )
        )
        if (origin.bitmap == null) {
            asyncLoadImage(origin)
        }
        val bitmap = getBitmap(result)
        if (bitmap != null) {
            TranslateState.SuccessState(true, PhotoTransResult(transId, result.uri, origin.uri))
        } else {
            state.value = TranslateState.FailureState(true)
        }
    }

    /**
     * Returns whether the bitmap of the result (or origin) image is already loaded;
     * starts loading it in the background when it is not.
     */
    fun checkImageLoaded(isResult: Boolean): Boolean {
        val wrapper = if (isResult) resultImage else originImage
        val loaded = wrapper?.bitmap != null
        if (!loaded) {
            viewModelScope.launch {
                wrapper?.let { getBitmap(it) }
            }
        }
        return loaded
    }

    /**
     * Swaps the translation direction of the current success result. Both languages must be known;
     * otherwise an error event is sent. The repo cache is tried first, then a fresh request. On
     * any failure the direction flag is restored and the previous result is shown again.
     */
    fun toggleLanguage() {
        ALog.i("PhotoTransResult", "toggleLanguage start")
        viewModelScope.launch {
            val current = (state.value as? TranslateState.SuccessState)?.result
            val currentSource = current?.sourceLanguage
            if (current == null || currentSource == null || !currentSource.isKnownLanguage() ||
                !current.targetLanguage.isKnownLanguage()
            ) {
                eventChannel.send(TransError.MessageError())
                return@launch
            }
            val newSource = current.targetLanguage
            val newTarget = currentSource
            // Flipped before requesting because requestServerTranslate builds the VLM key and
            // loading info from isNormalDirection.
            isNormalDirection = !isNormalDirection
            lastToggleTime = SystemClock.elapsedRealtime()
            val cached = PhotoTransResultRepo.getCachedResult(newSource, newTarget)
            if (cached != null) {
                if (cached.resultUrl.isNotEmpty()) {
                    val bitmap = PhotoTransResultRepo.loadBitmap(cached.resultUrl)
                    resultImage = ImageDataWrapper(cached.resultUrl, bitmap).apply {
                        bindNotifier(resultImageState)
                    }
                    state.emit(TranslateState.SuccessState(false, cached))
                    // A separate coroutine so the mode update does not hold up returning from this
                    // one.
                    viewModelScope.launch {
                        ALog.i("PhotoTransResult", "toggleLanguage use cache: ${cached.translateId}")
                        setTranslateMode(
                            if (newTarget == TranslateLanguage.TranslateLanguage_En) TranslateMode.CN_EN
                            else TranslateMode.EN_CN
                        )
                    }
                    return@launch
                }
                // A cached entry without a result image carries only a server message, so the
                // toggle is undone and that message is shown.
                isNormalDirection = !isNormalDirection
                state.emit(TranslateState.SuccessState(false, current))
                val event = TransError.MessageError()
                cached.serverMessage?.takeIf { it.isNotEmpty() }?.let { event.message = it }
                eventChannel.send(event)
                return@launch
            }
            // prefer the loaded origin bitmap, fall back to the camera image
            val originBitmap = originImage?.bitmap?.takeIf { !it.isRecycled }
                ?: cameraImage?.let { getBitmap(it) }
            state.emit(TranslateState.ImageState(originBitmap))
            // A non-null transId, even zero, makes requestServerTranslate upload originImage,
            // which in a camera session is set by an earlier handleTranslateData; if it is still
            // null, no result comes back.
            val (result, errorMsg) = requestServerTranslate(newSource, newTarget, transId)
            if (result != null) {
                // An English target maps to CN_EN; every other target maps to EN_CN.
                setTranslateMode(
                    if (newTarget == TranslateLanguage.TranslateLanguage_En) TranslateMode.CN_EN
                    else TranslateMode.EN_CN
                )
                state.emit(TranslateState.SuccessState(false, result))
                return@launch
            }
            isNormalDirection = !isNormalDirection
            state.emit(TranslateState.SuccessState(false, current))
            val event = TransError.MessageError()
            errorMsg?.takeIf { it.isNotEmpty() }?.let { event.message = it }
            eventChannel.send(event)
        }
    }

    /**
     * Runs the blocking API call on IO; runCatching turns any exception from the call into a log
     * entry, so the page never sees a feedback-tag failure.
     */
    private fun loadFeedbackTags() {
        ALog.i("PhotoTransResult", "loadFeedbackTags start")
        viewModelScope.launch {
            runCatching {
                val response = withContext(Dispatchers.IO) {
                    BrisaBexApiService.getPicTranslateFBSync(
                        GetPicTranslateFBRequest(PicTranslateFBScene.ResultFB)
                    )
                }
                feedbackTags.clear()
                feedbackTags.addAll(response.feedbackList)
                ALog.i("PhotoTransResult", "loadFeedbackTags success: " + response.feedbackList.joinToString())
            }.exceptionOrNull()?.let {
                ALog.e("PhotoTransResult", "loadFeedbackTags fail", it)
            }
        }
    }

    /**
     * Returns the translation result paired with an error message, or (null, null) when no image
     * data can be encoded. Outside the VLM group it runs only the normal request. Inside it, it
     * first makes sure uniqueId exists, registers loading info, starts the VLM request and then
     * runs the normal request alongside it.
     */
    suspend fun requestServerTranslate(
        source: TranslateLanguage,
        target: TranslateLanguage,
        transId: Long? = null
    ): Pair<PhotoTransResult?, String?> {
        ALog.i("PhotoTransResult", "requestServerTranslate: transId=$transId, source=$source, target=$target")
        // A null transId means a camera request, so the camera image is uploaded; otherwise the
        // origin image is uploaded.
        val image = if (transId == null) cameraImage else originImage
        val base64 = image?.let { getBase64(it) }
        if (base64.isNullOrEmpty()) {
            ALog.e("PhotoTransResult", "load local image fail: $image")
            return null to null
        }
        isRequesting = true
        val requestId = UUID.randomUUID().toString()
        statusText.postValue("正在识别文字")
        // Starts a separate IO coroutine that posts status-text updates for this requestId while
        // the request runs.
        observeRecognizeStatus(requestId)
        if (!isVlmGroup()) {
            TutorLogger.i("PhotoTransVLM", "未命中实验，正常原逻辑请求~")
            isRequesting = false
            return startRequestTranslate(this, source, target, transId, base64, requestId, null, null)
        }
        TutorLogger.i("PhotoTransVLM", "命中实验，requestServerTranslate vlm start")
        val startTime = SystemClock.elapsedRealtime()
        val isInitRequest: Boolean
        if (uniqueId != null) {
            isInitRequest = false
        } else {
            // Only the first request fetches an id; isInitRequest tells the server whether this is
            // that first request.
            uniqueId = PhotoTransResultRepo.requestServerTranslateUniqueId()
            isInitRequest = true
        }
        // Without an id the VLM path cannot continue, so this returns a fixed network error and
        // lowers isRequesting.
        val id = uniqueId ?: return uniqueIdFail()
        val vlmKey = getVlmKey(id.toString())
        loadingInfoMap[vlmKey] = VlmLoadingInfo(vlmKey, startTime, source, isNormalDirection, uniqueId ?: 0L)
        PhotoTransResultRepo.requestServerVlmTranslate(
            source,
            target,
            base64,
            uniqueId ?: 0L,
            requestId,
            vlmKey
        ) { result -> onVlmResult?.invoke(vlmKey, result) }
        TutorLogger.i("PhotoTransVLM", "requestServerTranslate isInitRequest=$isInitRequest")
        val result = startRequestTranslate(
            this,
            source,
            target,
            transId,
            base64,
            requestId,
            uniqueId,
            isInitRequest
        )
        // When the normal request yields no result, the VLM job for the same key is cancelled, so
        // no VLM result arrives for a translation that failed.
        if (result.first == null) {
            PhotoTransResultRepo.cancelVlmJob(vlmKey)
        }
        isRequesting = false
        return result
    }

    /**
     * Sends the request through the repo and passes the raw outcome to the given view model's
     * handleTranslateData, which decides the final result and message.
     */
    suspend fun startRequestTranslate(
        viewModel: PhotoTransResultViewModel,
        source: TranslateLanguage,
        target: TranslateLanguage,
        transId: Long?,
        base64: String,
        requestId: String,
        uniqueId: Long?,
        isInitRequest: Boolean?
    ): Pair<PhotoTransResult?, String?> {
        val (result, errorMsg) = PhotoTransResultRepo.requestServerTranslate(
            source,
            target,
            transId,
            base64,
            requestId,
            uniqueId,
            isInitRequest
        )
        val handled = viewModel.handleTranslateData(result, errorMsg)
        return Pair(handled.first, handled.second)
    }

    /**
     * Example: id "42" in normal direction gives "42_true".
     */
    fun getVlmKey(id: String): String {
        return id + "_" + isNormalDirection
    }

    /**
     * Accepts a result only when its images can be shown. A null result gets getErrorMsg's
     * message. An empty resultUrl is kept only with a non-empty server message and an origin
     * bitmap that is either already held or loadable. A non-empty resultUrl needs its result
     * bitmap to load, and only then is a new origin wrapper adopted. Rejected results keep the
     * incoming errorMsg.
     */
    suspend fun handleTranslateData(
        result: PhotoTransResult?,
        errorMsg: String?
    ): Pair<PhotoTransResult?, String?> {
        var data = result
        var msg = errorMsg
        if (result == null) {
            msg = getErrorMsg(errorMsg)
            return Pair(data, msg)
        }
        ALog.i("PhotoTransResult", "handleTranslateData load success:$result")
        if (result.resultUrl.isEmpty()) {
            if (!result.serverMessage.isNullOrEmpty()) {
                if (originImage?.uri != result.originUrl) {
                    val bitmap = PhotoTransResultRepo.loadBitmap(result.originUrl)
                    if (bitmap != null) {
                        originImage = ImageDataWrapper(result.originUrl, bitmap).apply {
                            bindNotifier(originImageState)
                        }
                    } else {
                        data = null
                    }
                }
            } else {
                data = null
            }
        } else {
            var newOrigin: ImageDataWrapper? = null
            if (originImage?.uri != result.originUrl) {
                // The new origin starts loading in the background but is bound and stored only
                // after the result bitmap succeeds.
                newOrigin = ImageDataWrapper(result.originUrl)
                asyncLoadImage(newOrigin)
            }
            val bitmap = PhotoTransResultRepo.loadBitmap(result.resultUrl)
            if (bitmap != null) {
                resultImage = ImageDataWrapper(result.resultUrl, bitmap).apply {
                    bindNotifier(resultImageState)
                }
                if (newOrigin != null) {
                    newOrigin.bindNotifier(originImageState)
                    originImage = newOrigin
                }
            } else {
                ALog.e("PhotoTransResult", "requestServerTranslate load image fail")
                data = null
            }
        }
        return Pair(data, msg)
    }

    /**
     * When the network is unavailable, a fixed network message replaces whatever message the
     * server gave.
     */
    private fun getErrorMsg(errorMsg: String?): String? {
        val msg = if (!NetworkUtils.isNetworkAvailable(getAppContext())) "网络异常，请稍后重试" else errorMsg
        ALog.e("PhotoTransResult", "requestServerTranslate translate fail")
        return msg
    }

    private fun uniqueIdFail(): Pair<PhotoTransResult?, String?> {
        isRequesting = false
        return null to "网络异常，请稍后重试"
    }

    /**
     * Caches the loaded bitmap on the wrapper and notifies with loadFinished true, so a bound flow
     * gets Image2 on success or Empty on failure; after a failure, the next call tries loading
     * again.
     */
    suspend fun getBitmap(wrapper: ImageDataWrapper): Bitmap? {
        if (wrapper.bitmap != null) {
            return wrapper.bitmap
        }
        val bitmap = PhotoTransResultRepo.loadBitmap(wrapper.uri)
        wrapper.bitmap = bitmap
        wrapper.notifyState(true)
        return bitmap
    }

    /**
     * Encodes once per wrapper on IO and caches the string; the bitmap comes from getBitmap, so it
     * is loaded first when missing.
     */
    suspend fun getBase64(wrapper: ImageDataWrapper): String? {
        if (wrapper.base64 != null) {
            return wrapper.base64
        }
        return withContext(Dispatchers.IO) {
            val base64 = encodeBitmapToBase64Auto(getBitmap(wrapper))
            wrapper.base64 = base64
            base64
        }
    }

    /**
     * Starts getBitmap in viewModelScope and returns without waiting; the outcome reaches the page
     * only through the wrapper's notifier.
     */
    suspend fun asyncLoadImage(wrapper: ImageDataWrapper) {
        viewModelScope.async {
            getBitmap(wrapper)
        }
    }

    /**
     * Returns as soon as the IO coroutine is launched; status strings from the repo are posted to
     * statusText.
     */
    suspend fun observeRecognizeStatus(requestId: String) {
        viewModelScope.safeLaunch(Dispatchers.IO) {
            PhotoTransResultRepo.observeStatus(requestId) { statusText.postValue(it) }
        }
    }

    /**
     * The repo and VlmPhotoTrans caches are cleared only when this ViewModel is cleared, so they
     * last for the page's lifetime.
     */
    override fun onCleared() {
        super.onCleared()
        PhotoTransResultRepo.clearCaches()
        VlmPhotoTrans.clearCacheResult()
    }

    fun cancelVlmRequest(vlmKey: String) {
        PhotoTransResultRepo.cancelVlmJob(vlmKey)
    }

    /**
     * Resumes the job for the current direction's key.
     */
    fun resumeVlmRequest() {
        PhotoTransResultRepo.resumeVlmRequest(getVlmKey(uniqueId.toString()))
    }

    fun getLoadingInfo(vlmKey: String): VlmLoadingInfo? {
        return loadingInfoMap[vlmKey]
    }

    /**
     * Returns null outside the VLM group and true for history pages. For camera pages it returns
     * false until an id exists, and then the isFinish flag of the first matching state, or false
     * if none matches.
     */
    fun isVlmFinished(): Boolean? {
        if (!isVlmGroup()) {
            return null
        }
        if (!isFromCamera) {
            return true
        }
        val id = uniqueId ?: return false
        val states = getVlmStates(id.toString())
        return if (states.isNotEmpty()) states.values.first().isFinish else false
    }

    fun isVlmGroup(): Boolean {
        val service = getService(FeatureLibraService::class)
        return service != null && service.isVLMTranslateGroup()
    }

    /**
     * Reports "success" for history pages. Camera pages get "loading" until a matching state
     * exists. After that, an error stage gives "fail" and a finished state gives "success".
     */
    fun getVlmStatus(): String {
        if (!isFromCamera) {
            return "success"
        }
        val id = uniqueId ?: return "loading"
        val states = getVlmStates(id.toString())
        if (states.isNotEmpty()) {
            val result = states.values.first()
            if (result.stage == VlmStateType.STATE_ERROR) {
                return "fail"
            }
            if (result.isFinish) {
                return "success"
            }
        }
        return "loading"
    }

    /**
     * Keeps repo state entries whose key contains this id's key for the current direction.
     */
    private fun getVlmStates(uniqueId: String): Map<String, VlmStateResult> {
        val allStates = PhotoTransResultRepo.getVlmStateResults()
        return allStates.filter { it.key.contains(getVlmKey(uniqueId)) }.toMap()
    }

    companion object

    /**
     * Equality and hashing of this data class cover only the constructor properties, so the bound
     * notifier never takes part.
     */
    data class ImageDataWrapper(
        val uri: String,
        var bitmap: Bitmap? = null,
        var base64: String? = null,
        val imageRotateDegrees: Float? = null
    ) {
        private var notifier: MutableStateFlow<PhotoTransViewState>? = null

        /**
         * Pushes the current state at once with loadFinished false: Image2 when a bitmap is
         * already present, otherwise Idle.
         */
        fun bindNotifier(notifier: MutableStateFlow<PhotoTransViewState>) {
            this.notifier = notifier
            notifyState(false)
        }

        /**
         * A bitmap gives Image2. With no bitmap, a finished load gives Empty and anything else
         * gives Idle. Nothing happens until a notifier is bound.
         */
        fun notifyState(loadFinished: Boolean) {
            val bitmap = bitmap
            if (bitmap != null) {
                notifier?.value = PhotoTransViewState.Image2(bitmap)
            } else if (loadFinished) {
                notifier?.value = PhotoTransViewState.Empty
            } else {
                notifier?.value = PhotoTransViewState.Idle
            }
        }
    }
}
