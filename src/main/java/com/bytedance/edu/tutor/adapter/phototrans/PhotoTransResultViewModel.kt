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
import com.ixlaren.photo.utils.BitmapLoader
import com.ixlaren.photo.utils.BitmapRotateUtils
import com.ixlaren.photo.utils.bitmapToBase64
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
    var transId = 0L
    var uniqueId: Long? = null
    var onVlmResult: ((String, VlmTransResult) -> Unit)? = null
    var cameraImage: ImageDataWrapper? = null
    var originImage: ImageDataWrapper? = null
    var resultImage: ImageDataWrapper? = null
    var isRequesting = false
    var lastToggleTime = 0L
    private var translateResults: List<TranslateResult>? = null
    private var sourceLang: TranslateLanguage = TranslateLanguage.TranslateLanguage_Cn
    private var targetLang: TranslateLanguage = TranslateLanguage.TranslateLanguage_En
    var isNormalDirection = true
    /**
     * Ordered by insertion and keyed by vlmKey. A repeated key replaces the earlier entry.
     */
    val loadingInfoMap: MutableMap<String, VlmLoadingInfo> = LinkedHashMap()
    val state = MutableStateFlow<PhotoTransState>(PhotoTransState.Loading)
    val eventChannel = Channel<PhotoTransEvent>()
    val eventFlow: Flow<PhotoTransEvent> = eventChannel.receiveAsFlow()
    val resultImageState = MutableStateFlow<ImageLoadState>(ImageLoadState.Loading)
    val originImageState = MutableStateFlow<ImageLoadState>(ImageLoadState.Loading)
    val feedbackTags: MutableList<String> = ArrayList()
    val statusText = MutableLiveData("")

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
        // bindNotifier publishes Loading at once, since no bitmap is set yet.
        originImage = ImageDataWrapper(originImageUrl).apply { bindNotifier(originImageState) }
        resultImage = ImageDataWrapper(resultImageUrl).apply { bindNotifier(resultImageState) }
        val type = object : TypeToken<List<TranslateResult?>?>() {}.type
        val list: List<TranslateResult>? = GsonFactory.fromJson(translateResultJson, type)
        translateResults = list
        // Languages come from the first result only. A null or empty JSON list gives Unknown, and
        // toggleLanguage then refuses to swap.
        sourceLang = list?.getOrNull(0)?.sourceLanguage ?: TranslateLanguage.TranslateLanguage_Unknown
        targetLang = translateResults?.getOrNull(0)?.targetLanguage ?: TranslateLanguage.TranslateLanguage_Unknown
    }

    fun startLoad() {
        viewModelScope.launch {
            if (isFromCamera) {
                requestFromCamera()
            } else {
                loadFromHistory()
            }
        }
        // Feedback tags load independently of the translation.
        loadFeedbackTags()
    }

    fun reRequestVlmResult() {
        TutorLogger.i("PhotoTransVLM", "reRequestVlmResult uniqueId=$uniqueId")
        // Without a uniqueId no VLM session exists yet, so the full load runs again instead.
        if (uniqueId == null) {
            startLoad()
            return
        }
        // Uses the current direction. After a toggle the stored source and target languages are
        // swapped.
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
        // A transId of 0 means the image came from the camera.
        val wrapper = if (transId == 0L) cameraImage else originImage
        viewModelScope.launch {
            val base64 = wrapper?.let { getBase64(it) }
            if (base64.isNullOrEmpty()) return@launch
            val id = uniqueId ?: return@launch
            val vlmKey = getVlmKey(id.toString())
            PhotoTransRepo.startVlmTranslate(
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
     * Only the preview is rotated. getBase64 later reads the wrapper's own bitmap, so the server
     * receives the unrotated image.
     */
    suspend fun requestFromCamera() {
        val bitmap = cameraImage?.let { getBitmap(it) }
        val degrees = cameraImage?.imageRotateDegrees
        val showBitmap = if (bitmap != null && degrees != null && degrees != 0f) {
            BitmapRotateUtils.rotate(bitmap, degrees)
        } else {
            bitmap
        }
        state.value = PhotoTransState.Preview(showBitmap)
        // Runs with the languages given to initFromCamera. transId is left null so the camera
        // image is the one sent.
        val (result, errorMsg) = requestServerTranslate(sourceLang, targetLang)
        if (result == null) {
            val error = PhotoTransState.Error(isFromCamera)
            errorMsg?.takeIf { it.isNotEmpty() }?.let { error.errorMsg = it }
            state.emit(error)
        } else {
            state.emit(PhotoTransState.Success(true, result))
        }
    }

    fun getCurrentResult(): PhotoTransResult? {
        return (state.value as? PhotoTransState.Success)?.result
    }

    suspend fun loadFromHistory() {
        val origin = originImage
        val result = resultImage
        if (origin == null || result == null) {
            state.value = PhotoTransState.Error(isFromCamera, "参数错误")
            return
        }
        state.value = PhotoTransState.Success(
            true,
            PhotoTransResult(
                transId,
                result.uri,
                origin.uri,
                sourceLang,
                targetLang,
                translateResults = translateResults
            )
        )
        // The Success state is already emitted above, so the screen shows before either image is
        // loaded. The origin bitmap is loaded without waiting for it.
        if (origin.bitmap == null) {
            asyncLoadImage(origin)
        }
        val bitmap = getBitmap(result)
        if (bitmap != null) {
            PhotoTransState.Success(true, PhotoTransResult(transId, result.uri, origin.uri))
        } else {
            state.value = PhotoTransState.Error(true)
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

    fun toggleLanguage() {
        ALog.i("PhotoTransResult", "toggleLanguage start")
        viewModelScope.launch {
            val current = (state.value as? PhotoTransState.Success)?.result
            val currentSource = current?.sourceLang
            if (current == null || currentSource == null || !isValidLanguage(currentSource) ||
                !isValidLanguage(current.targetLang)
            ) {
                eventChannel.send(PhotoTransEvent.ToggleFail())
                return@launch
            }
            val newSource = current.targetLang
            val newTarget = currentSource
            // The direction is flipped before the request so that getVlmKey and loadingInfoMap key
            // the new request by the new direction. Every failure path below flips it back.
            isNormalDirection = !isNormalDirection
            lastToggleTime = SystemClock.elapsedRealtime()
            // A cached result with an empty resultImageUrl counts as a failed translation. The
            // previous result is restored and the cached errorMsg is reported.
            val cached = PhotoTransRepo.getCacheResult(newSource, newTarget)
            if (cached != null) {
                if (cached.resultImageUrl.isNotEmpty()) {
                    val bitmap = PhotoTransRepo.loadBitmap(cached.resultImageUrl)
                    resultImage = ImageDataWrapper(cached.resultImageUrl, bitmap).apply {
                        bindNotifier(resultImageState)
                    }
                    state.emit(PhotoTransState.Success(false, cached))
                    viewModelScope.launch {
                        ALog.i("PhotoTransResult", "toggleLanguage use cache: ${cached.translateId}")
                        setTranslateMode(
                            if (newTarget == TranslateLanguage.TranslateLanguage_En) TranslateMode.CN_EN
                            else TranslateMode.EN_CN
                        )
                    }
                    return@launch
                }
                isNormalDirection = !isNormalDirection
                state.emit(PhotoTransState.Success(false, current))
                val event = PhotoTransEvent.ToggleFail()
                cached.errorMsg?.takeIf { it.isNotEmpty() }?.let { event.errorMsg = it }
                eventChannel.send(event)
                return@launch
            }
            // prefer the loaded origin bitmap, fall back to the camera image
            val originBitmap = originImage?.bitmap?.takeIf { !it.isRecycled }
                ?: cameraImage?.let { getBitmap(it) }
            state.emit(PhotoTransState.Preview(originBitmap))
            // Passing transId makes requestServerTranslate send the origin image instead of the
            // camera image.
            val (result, errorMsg) = requestServerTranslate(newSource, newTarget, transId)
            if (result != null) {
                setTranslateMode(
                    if (newTarget == TranslateLanguage.TranslateLanguage_En) TranslateMode.CN_EN
                    else TranslateMode.EN_CN
                )
                state.emit(PhotoTransState.Success(false, result))
                return@launch
            }
            isNormalDirection = !isNormalDirection
            state.emit(PhotoTransState.Success(false, current))
            val event = PhotoTransEvent.ToggleFail()
            errorMsg?.takeIf { it.isNotEmpty() }?.let { event.errorMsg = it }
            eventChannel.send(event)
        }
    }

    private fun loadFeedbackTags() {
        ALog.i("PhotoTransResult", "loadFeedbackTags start")
        viewModelScope.launch {
            runCatching {
                val response = BrisaBexApiService.getPicTranslateFB(
                    GetPicTranslateFBRequest(PicTranslateFBScene.ResultFB)
                )
                // Cleared only after a successful response, so a failed call keeps the previous
                // tags.
                feedbackTags.clear()
                feedbackTags.addAll(response.feedbackList)
                ALog.i("PhotoTransResult", "loadFeedbackTags success: " + response.feedbackList.joinToString())
            }.exceptionOrNull()?.let {
                ALog.e("PhotoTransResult", "loadFeedbackTags fail", it)
            }
        }
    }

    suspend fun requestServerTranslate(
        source: TranslateLanguage,
        target: TranslateLanguage,
        transId: Long? = null
    ): Pair<PhotoTransResult?, String?> {
        ALog.i("PhotoTransResult", "requestServerTranslate: transId=$transId, source=$source, target=$target")
        val image = if (transId == null) cameraImage else originImage
        val base64 = image?.let { getBase64(it) }
        // Returns before isRequesting is set, so an unreadable image leaves the flag unchanged. A
        // null message lets callers keep their default text.
        if (base64.isNullOrEmpty()) {
            ALog.e("PhotoTransResult", "load local image fail: $image")
            return null to null
        }
        isRequesting = true
        val requestId = UUID.randomUUID().toString()
        statusText.postValue("正在识别文字")
        // Status polling starts before the request so statusText can update while the request is
        // in flight.
        observeRecognizeStatus(requestId)
        // Outside the VLM group no uniqueId is created and no VLM request is started. uniqueId and
        // isInitRequest are passed as null.
        if (!isVlmGroup()) {
            TutorLogger.i("PhotoTransVLM", "未命中实验，正常原逻辑请求~")
            isRequesting = false
            return startRequestTranslate(this, source, target, transId, base64, requestId, null, null)
        }
        TutorLogger.i("PhotoTransVLM", "命中实验，requestServerTranslate vlm start")
        val startTime = SystemClock.elapsedRealtime()
        val isInitRequest: Boolean
        // uniqueId is created once and then reused, for example by a later toggle. isInitRequest
        // is true only for the request that created it.
        if (uniqueId != null) {
            isInitRequest = false
        } else {
            uniqueId = PhotoTransRepo.createUniqueId()
            isInitRequest = true
        }
        val id = uniqueId ?: return uniqueIdFail()
        val vlmKey = getVlmKey(id.toString())
        // Keyed like the VLM request. For uniqueId 42 in the normal direction the key is
        // "42_true", and "42_false" after a toggle.
        loadingInfoMap[vlmKey] = VlmLoadingInfo(vlmKey, startTime, source, isNormalDirection, uniqueId ?: 0L)
        PhotoTransRepo.startVlmTranslate(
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
        // If the main translation fails, the VLM request started for the same key is cancelled so
        // it does not outlive the failure.
        if (result.first == null) {
            PhotoTransRepo.cancelVlmRequest(vlmKey)
        }
        isRequesting = false
        return result
    }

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
        val (result, errorMsg) = PhotoTransRepo.requestTranslate(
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
     * The key is the id, an underscore, then isNormalDirection, for example "7_false". The same id
     * therefore gives different keys per direction.
     */
    fun getVlmKey(id: String): String {
        return id + "_" + isNormalDirection
    }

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
        // A result with no result image is kept only when it carries an errorMsg. If its origin
        // URL differs from the current one, that origin must also load, otherwise the result is
        // dropped as a failure.
        if (result.resultImageUrl.isEmpty()) {
            if (!result.errorMsg.isNullOrEmpty()) {
                if (originImage?.uri != result.originImageUrl) {
                    val bitmap = PhotoTransRepo.loadBitmap(result.originImageUrl)
                    if (bitmap != null) {
                        originImage = ImageDataWrapper(result.originImageUrl, bitmap).apply {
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
            // A new origin is adopted only once the result bitmap has loaded. If the result bitmap
            // fails, the previous originImage stays in place.
            var newOrigin: ImageDataWrapper? = null
            if (originImage?.uri != result.originImageUrl) {
                newOrigin = ImageDataWrapper(result.originImageUrl)
                asyncLoadImage(newOrigin)
            }
            val bitmap = PhotoTransRepo.loadBitmap(result.resultImageUrl)
            if (bitmap != null) {
                resultImage = ImageDataWrapper(result.resultImageUrl, bitmap).apply {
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
     * The loaded bitmap is cached on the wrapper. notifyState(true) turns a null result into Fail
     * rather than Loading.
     */
    suspend fun getBitmap(wrapper: ImageDataWrapper): Bitmap? {
        if (wrapper.bitmap != null) {
            return wrapper.bitmap
        }
        val bitmap = PhotoTransRepo.loadBitmap(wrapper.uri)
        wrapper.bitmap = bitmap
        wrapper.notifyState(true)
        return bitmap
    }

    /**
     * The encoding runs on the IO dispatcher and is cached on the wrapper, so repeated requests
     * reuse it.
     */
    suspend fun getBase64(wrapper: ImageDataWrapper): String? {
        if (wrapper.base64 != null) {
            return wrapper.base64
        }
        return withContext(Dispatchers.IO) {
            val base64 = bitmapToBase64(getBitmap(wrapper))
            wrapper.base64 = base64
            base64
        }
    }

    suspend fun asyncLoadImage(wrapper: ImageDataWrapper) {
        viewModelScope.async {
            getBitmap(wrapper)
        }
    }

    suspend fun observeRecognizeStatus(requestId: String) {
        viewModelScope.safeLaunch(Dispatchers.IO) {
            PhotoTransRepo.observeStatus(requestId) { statusText.postValue(it) }
        }
    }

    /**
     * Clears repository and VLM cache state when the screen's ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        PhotoTransRepo.clear()
        VlmPhotoTrans.clearCacheResult()
    }

    fun cancelVlmRequest(vlmKey: String) {
        PhotoTransRepo.cancelVlmRequest(vlmKey)
    }

    fun resumeVlmRequest() {
        PhotoTransRepo.resumeVlmRequest(getVlmKey(uniqueId.toString()))
    }

    fun getLoadingInfo(vlmKey: String): VlmLoadingInfo? {
        return loadingInfoMap[vlmKey]
    }

    /**
     * Returns null outside the VLM group. History results are always treated as finished. Without
     * a uniqueId or any state, the result is false.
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
     * History results report "success". Without a uniqueId or a matching state the status is
     * "loading", and an error stage reports "fail".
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

    private fun getVlmStates(uniqueId: String): Map<String, VlmStateResult> {
        val allStates = PhotoTransRepo.getVlmStateMap()
        // Keeps every state whose key contains the key for this id in the current direction.
        return allStates.filter { it.key.contains(getVlmKey(uniqueId)) }.toMap()
    }

    companion object

    data class ImageDataWrapper(
        val uri: String,
        var bitmap: Bitmap? = null,
        var base64: String? = null,
        val imageRotateDegrees: Float? = null
    ) {
        private var notifier: MutableStateFlow<ImageLoadState>? = null

        /**
         * The current state is published immediately, so a wrapper created with a bitmap reports
         * Success on binding.
         */
        fun bindNotifier(notifier: MutableStateFlow<ImageLoadState>) {
            this.notifier = notifier
            notifyState(false)
        }

        fun notifyState(loadFinished: Boolean) {
            val bitmap = bitmap
            if (bitmap != null) {
                notifier?.value = ImageLoadState.Success(bitmap)
            } else if (loadFinished) {
                notifier?.value = ImageLoadState.Fail
            } else {
                notifier?.value = ImageLoadState.Loading
            }
        }
    }
}
