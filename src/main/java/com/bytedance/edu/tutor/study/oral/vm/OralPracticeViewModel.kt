/*
 * Drives one oral-arithmetic practice session: it fetches generated questions, checks each
 * handwritten answer by OCR, counts time, and uploads a report. Progress is published through
 * stateFlow, currentIndexAndTotal, loadingFlag and elapsedSeconds, and each OCR verdict goes out
 * once through resultChannel. The expected order is setParam, then generateExercise, then
 * startOcrHandwrite and nextQuestion per question; moving past the last question calls
 * confirmExercise, which uploads. When generation or upload fails, loadingFlag is raised and
 * retryGenerate repeats whichever step failed, chosen by the current terminal state.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.SystemClock
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelExperiment
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelMode
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.settings.AIConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorAISettings
import com.bytedance.edu.tutor.study.oral.model2.OralCalQuestionWrap
import com.bytedance.edu.tutor.study.oral.model2.OralOcrResult
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import com.bytedance.edu.tutor.study.util.OralQuestionParseHelper
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.pitaya.oralCalOcr.OralCalOcrException
import com.bytedance.news.common.settings.SettingsManager
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.renvenia.m.lib.tutor_ocr_client.OcrClientEngine
import com.ss.android.agilelogger.ALog
import com.jalmeria.study.StudyTabStore
import hippo.oral_cal.api.kotlin.BizType
import hippo.oral_cal.api.kotlin.GenerateOralCalExerciseRequest
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import hippo.oral_cal.api.kotlin.OralCalQuestion
import hippo.oral_cal.api.kotlin.UploadOralCalExercise
import hippo.oral_cal.api.kotlin.UploadOralCalExerciseItem
import hippo.oral_cal.api.kotlin.UploadOralCalExerciseReportRequest
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlin.LazyThreadSafetyMode
import kotlin.math.min

class OralPracticeViewModel : ViewModel() {
    private var confirming = false
    var correctCount: Int = 0
    var exerciseId: Long = 0
    var exerciseRecordId: Long = 0
    /**
     * Unsynchronised lazy list of streak lengths at which a running count is reported. setParam
     * starts loading it early on the IO dispatcher.
     */
    private val indexList = lazy(LazyThreadSafetyMode.NONE) {
        PracticeConfigProvider.getPracticeIndices()
    }

    /**
     * Questions of the current session, in display order. onGenerateSuccess replaces the contents,
     * and the list index is the index used by currentIndexAndTotal and by the upload image keys.
     */
    private val items = mutableListOf<OralCalQuestionWrap>()
    /**
     * Cleared by dismissHint and set again by onGuideShown; it gates hintFlow.
     */
    private val answerEnabledFlag = MutableStateFlow(true)
    private var pointName: String = ""
    /**
     * Elapsed milliseconds already counted before the current timer run, so that a stopped and
     * restarted timer keeps adding up.
     */
    private var timerBaseElapsed: Long = 0L
    private var timerJob: Job? = null
    private var timerStartTime: Long = 0L
    /**
     * Reads exerciseRecordId and questionCount only on first access, so it must not be touched
     * before generation has set them.
     */
    private val helper = lazy {
        OralReportCache(
            AppContext.getContext(),
            exerciseRecordId,
            questionCount
        )
    }
    /**
     * Starts in DoneState, which retryGenerate also treats as "generation pending or failed".
     */
    val stateFlow = MutableStateFlow<PracticeState>(PracticeState.DoneState)
    val state: Flow<PracticeState> = stateFlow

    /**
     * <currentIndex, total>
     */
    val currentIndexAndTotal: MutableStateFlow<Pair<Int, Int>?> = MutableStateFlow(null)
    /**
     * Number of correct answers in a row, raised or reset by startOcrHandwrite.
     */
    var consecutiveCorrect: Int = 0
    /**
     * A rendezvous channel, so send suspends until a collector takes the result, and receiveAsFlow
     * hands each result to exactly one collector.
     */
    val resultChannel = Channel<OralOcrResult>()
    val resultFlow = resultChannel.receiveAsFlow()

    val hintVisible = MutableStateFlow(false)
    /**
     * True only while the hint is visible, answering is enabled and the state is PendingState; any
     * other combination yields false.
     */
    val hintFlow = combine(
        stateFlow,
        answerEnabledFlag,
        hintVisible
    ) { curState,
        enableAnswer,
        hintVisible ->
        hintVisible && enableAnswer && curState == PracticeState.PendingState
    }

    // 生成题或上报失败时为true
    val loadingFlag = MutableStateFlow(false)
    val loadingState: Flow<Boolean> = loadingFlag

    /**
     * Despite the name, this holds milliseconds, capped at 5999 * 1000; buildUploadRequest divides
     * by 1000 to get seconds.
     */
    val elapsedSeconds = MutableStateFlow(0L)
    var questionCount: Int = 0

    // 答错题的数量
    var wrongCount: Int = 0



    /**
     * collectLatest cancels the previous collector call whenever a new hint value arrives.
     */
    init {
        viewModelScope.launch {
            hintFlow.collectLatest {
                PauseStateCollector(this@OralPracticeViewModel).invoke(it)
            }
        }
    }

    fun getIndexList(): List<Int> {
        return indexList.value
    }

    fun getAiConfig(): AIConfigSettingsData? {
        return SettingsManager.obtain(TutorAISettings::class.java).settingsData
    }


    fun getHelper(): OralReportCache {
        return helper.value
    }

    fun getState(): PracticeState {
        return stateFlow.value
    }

    /**
     * Must run before generateExercise, because the request uses the exerciseId and questionCount
     * stored here.
     */
    fun setParam(exerciseId: Long, questionCount: Int, pointName: String) {
        this.exerciseId = exerciseId
        this.questionCount = questionCount
        this.pointName = pointName
        viewModelScope.launch {
            ReportEnter(exerciseId).invoke()
        }
        // 提前加载indexList
        viewModelScope.launch(Dispatchers.IO) {
            getIndexList()
        }
    }

    /**
     * The state is reset to DoneState first so that, if the request fails, retryGenerate sees
     * DoneState and generates again.
     */
    fun generateExercise() {
        stateFlow.value = PracticeState.DoneState
        viewModelScope.launch {
            val response = try {
                val request = GenerateOralCalExerciseRequest(exerciseId, questionCount, BizType.Exercise)
                OralCalApiService.generateOralCalExerciseSync(request)
            } catch (e: Throwable) {
                ALog.e(TAG, "GenerateOralCalExercise fail", e)
                null
            }
            ALog.i(TAG, "generateExercise: $response")
            val questions = response?.oralQuestionList
            // A null response, a null list and an empty list are all treated as failure, and
            // exerciseRecordId is only updated on success.
            if (response != null && questions != null && questions.isNotEmpty()) {
                exerciseRecordId = response.exerciseId
                onGenerateSuccess(questions)
            } else {
                loadingFlag.value = true
            }
        }
    }

    /**
     * 题目生成or上报失败重试
     */
    fun retryGenerate() {
        val state = stateFlow.value
        // Does nothing unless a failure has raised loadingFlag and the state is terminal. This
        // prevents a retry while a request is still in flight.
        if (loadingFlag.value && state is PracticeState.TerminalState) {
            loadingFlag.value = false
            if (state == PracticeState.DoneState) {
                generateExercise() //重新Generate
            } else if (state is PracticeState.FlagState) {
                // Passes true so the FlagState shows the paused variant.
                confirmExercise(true) //重新Upload
            }
        }
    }

    fun getItem(index: Int): OralCalQuestionWrap? {
        return items.getOrNull(index)
    }

    /**
     * Has no effect until questions exist. On the last question it starts the upload instead of
     * advancing.
     */
    fun nextQuestion(correct: Boolean) {
        currentIndexAndTotal.value?.let {
            val index = it.first
            if (index < items.size - 1) {
                currentIndexAndTotal.value = Pair(index + 1, items.size)
            } else {
                confirmExercise()
            }

            if (correct) {
                consecutiveCorrect = 0
                correctCount++
            } else {
                wrongCount++
            }
        }
    }

    /**
     * Returns at once and does the work on the IO dispatcher. The verdict arrives later through
     * resultChannel.
     */
    fun startOcrHandwrite(ocrScale: Float, bitmap: Bitmap?, requestPathList: List<List<PointF>>) {
        ALog.i(TAG, "startOcrHandwrite")

        // 深拷贝入参，元素list也各拷贝一份
        val newRequestPathList = mutableListOf<List<PointF>>()
        // Copies the outer list and each inner list so the caller can reuse its own lists. The
        // PointF objects themselves are still shared.
        requestPathList.forEach {
            newRequestPathList.add(it.toList())
        }
        val startTime = SystemClock.elapsedRealtime()
        viewModelScope.launch(Dispatchers.IO) {
            // Captures the question index before OCR starts so that a later change of question can
            // be detected.
            val index = currentIndexAndTotal.value?.first ?: 0
            val item = getItem(index)
            // With no question or no bitmap, a result is still sent (success, not right, no
            // elements, zero cost) so that the collector is not left waiting.
            if (item == null || bitmap == null) {
                val ocrMode = OralCalModelExperiment.getOralCalModel().value
                resultChannel.send(OralOcrResult(isSuccess = true, isRight = false, elements = emptyList(), costTime = 0L, pathList = null, serverResult = null, modelType = ocrMode))
                return@launch
            }

            val ocrMode = OralCalModelExperiment.getOralCalModel()
            ALog.d(TAG, "OcrHandwrite: ocrMode=$ocrMode isClientSettingsEnable=${getAiConfig()?.handWritingModelEnable}")

            // Only when the remote setting enables the handwriting model does the experiment
            // decide between client and cloud. Otherwise the cloud is always used. Shadow runs are
            // launched separately and do not change the returned result.
            val checkOcr = if (getAiConfig()?.handWritingModelEnable == true) {
                when (ocrMode) {
                    OralCalModelMode.Client -> {
                        clientOcr(ocrScale, item.answers.toList(), newRequestPathList).also {
                            if (getAiConfig()?.handWritingModelShadowWhenClient == true) runShadowOcr(it, OralCalModelMode.Client, ocrScale, item.answers.toList(), newRequestPathList)
                        }
                    }
                    OralCalModelMode.Cloud -> {
                        cloudOcr(newRequestPathList).also {
                            if (getAiConfig()?.handWritingModelShadowWhenCloud == true) runShadowOcr(it, OralCalModelMode.Cloud, ocrScale, item.answers.toList(), newRequestPathList)
                        }
                    }
                }
            } else {
                cloudOcr(newRequestPathList)
            }
            val ocrResp = checkOcr?.first
            val ocrParseResult = checkOcr?.second

            val ocrText = ocrResp?.text

            // If the learner has moved to another question by now, the result is dropped below and
            // nothing is sent.
            ALog.d(TAG, "OcrHandwrite: resp=$ocrResp")

            // 此时判断前后答题是否在同一题，跳题就直接return
            if ((currentIndexAndTotal.value?.first ?: 0) != index) return@launch

            val costTime = SystemClock.elapsedRealtime() - startTime
            ALog.d(TAG, "OcrHandwrite: costTime=$costTime")

            // A verdict needs both recognised text and a non-empty parse. Text whose parse failed
            // falls to the else branch and is reported as not right.
            if (!ocrText.isNullOrEmpty() && !ocrParseResult.isNullOrEmpty()) {
                // Exact string match against any accepted answer. For example, with answers {"12",
                // "12.0"} a recognised "12" is right, while " 12" is not.
                val isCorrect = item.answers.contains(ocrText)
                item.confirmed = isCorrect
                // For a correct answer the streak grows and is reported only if it is in
                // indexList. With indexList [3, 5], going from 2 to 3 gives showIndex 3, while
                // going to 4 gives null.
                val showIndex = if (item.confirmed) {
                    item.selectedAnswer = ocrText
                    getHelper().cacheBitmap(item.origin.index, bitmap)

                    consecutiveCorrect++

                    // 连对数在indexList中时返回连对数
                    consecutiveCorrect.takeIf {
                        getIndexList().contains(it)
                    }?.takeIf {
                        it != 0
                    }
                } else {
                    consecutiveCorrect = 0
                    null
                }

                // Only responses built by clientOcr carry this status message. A cloud fallback
                // inside clientOcr is therefore tagged as Cloud.
                val ocrModeTag = if (ocrResp?.statusInfo?.statusMsg == "client_ocr_flag") OralCalModelMode.Client.value else OralCalModelMode.Cloud.value
                resultChannel.send(
                    OralOcrResult(isSuccess = true, isRight = isCorrect, elements = ocrParseResult, costTime = costTime, correctCount = showIndex, pathList = newRequestPathList, serverResult = ocrText, rightAnswers = item.answers.toList(), modelType = ocrModeTag)
                )
            } else {
                // Counts as success only when a response came back with status code 0. A timeout
                // or error gives a null response and false.
                val isSuccess = ocrResp?.statusInfo?.statusCode == 0
                val ocrModeTag = if (ocrResp?.statusInfo?.statusMsg == "client_ocr_flag") OralCalModelMode.Client.value else OralCalModelMode.Cloud.value
                resultChannel.send(OralOcrResult(isSuccess = isSuccess, isRight = false, elements = emptyList(), costTime = costTime, pathList = newRequestPathList, serverResult = ocrText, rightAnswers = item.answers.toList(), modelType = ocrModeTag))
            }
        }
    }

    /**
     * Any throwable, including the 2000 ms timeout, is logged and turned into null.
     */
    suspend fun cloudOcr(newRequestPathList: List<List<PointF>>): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?>? {
        return try {
            withTimeout(2000) {
                CloudOcr(this@OralPracticeViewModel, newRequestPathList).invoke()
            }
        } catch (e: Throwable) {
            ALog.e(TAG, "OcrHandwrite error", e)
            null
        }
    }

    /**
     * On an Exception the client path reports the failure and falls back to cloudOcr, so the
     * caller sees either a client result or a cloud result.
     */
    suspend fun clientOcr(ocrScale: Float, answers: List<String>, newRequestPathList: List<List<PointF>>): Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?>? {
        return try {
            // A new engine is created for each call and released in finally, even when recognize
            // throws.
            val client = OcrClientEngine { ALog.i(TAG, "OcrClientEngine: $it"); arrayOf() }
            val result = try {
                client.recognize(newRequestPathList, ocrScale, answers, false)
            } finally {
                client.release()
            }
            val resultStr = result.result
            // Wraps the raw result in tex tags unless it already contains one. For example,
            // "3+4=7" becomes "<tex>3+4=7</tex>" before parsing.
            val texStr = if (resultStr.contains("<tex>")) resultStr else "<tex>$resultStr</tex>"
            // A parse failure is not counted as an engine error. The text is still returned, with
            // a null parse result.
            val ocrParseResult = try {
                OralQuestionParseHelper.parseOralQuestion(texStr)
            } catch (e: Throwable) {
                null
            }

            reportClientOcrEvent(isSuccess = true, result = resultStr)

            // Builds a cloud-shaped response with status 0 and the marker message that
            // startOcrHandwrite uses to tag the result as Client.
            Pair(OralCalOCRByPointsResponse(resultStr, 1.0, StatusInfo(0, "client_ocr_flag", "", "", 0L, mutableMapOf())), ocrParseResult)
        } catch (e: Exception) {
            val isPitayaException = e is OralCalOcrException
            if (isPitayaException) {
                ALog.e(TAG, "OcrHandwrite client error: pitaya", e)
            } else {
                ALog.e(TAG, "OcrHandwrite client error: native lib", e)
            }
            // Classifies the failure for the event: "pitaya" for OralCalOcrException, otherwise
            // "jni".
            val exception_from = if (isPitayaException) "pitaya" else "jni"
            reportClientOcrEvent(isSuccess = false, message = e.message ?: "", exceptionFrom = exception_from)
            ALog.i(TAG, "start cloud backup")
            cloudOcr(newRequestPathList)
        }
    }

    /**
     * Launches the shadow run in its own coroutine, passing along the primary result. The caller
     * does not wait for it.
     */
    fun runShadowOcr(checkOcr: Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?>?, ocrMode: OralCalModelMode, ocrScale: Float, answers: List<String>, newRequestPathList: List<List<PointF>>) {
        viewModelScope.safeLaunch(Dispatchers.IO) {
            shadowOcr(ocrMode, this@OralPracticeViewModel, newRequestPathList, ocrScale, answers, checkOcr)
        }
    }

    /**
     * Event parameters from getEventParams are merged first, so the fixed keys below are added to
     * them.
     */
    private fun reportClientOcrEvent(isSuccess: Boolean, result: String = "", exceptionFrom: String = "", message: String = "") {
        TutorEventTracker.trackEvent("oral_practice_client_ocr", JSONObject().also {
            it.putAll(getEventParams())
            it.put("is_success", isSuccess)
            it.put("result", result)
            it.put("exception_from", exceptionFrom)
            it.put("message", message)
        }, context = AppContextHolder.activityListenerRegistry.currentContext())
    }

    /**
     * exerciseRecordId is still 0 until generation has succeeded.
     */
    fun getEventParams(): MutableMap<String, Any> = mutableMapOf("each_prc_id" to exerciseRecordId)
    /**
     * Flattens the nested answer lists into one ordered set with duplicates removed. For example,
     * [[["1","2"]],[["2"]]] becomes {"1","2"}.
     */
    suspend fun mapResponse(it: OralCalQuestion): OralCalQuestionWrap? {
        val answerSet = LinkedHashSet<String>()
        it.answers.forEach { groups ->
            groups.forEach { answerBlocks ->
                answerSet.addAll(answerBlocks)
            }
        }
        // A question with no answers is dropped by returning null, so the session can end up
        // shorter than requested.
        return if (answerSet.isEmpty()) {
            null
        } else {
            val parseResult = OralQuestionParseHelper.parseOralQuestion(it.itemContent)
            OralCalQuestionWrap(it, parseResult, answerSet, it.tips)
        }
    }

    suspend fun onGenerateSuccess(questions: List<OralCalQuestion>) {

        // Uses at most questionCount questions. The total shown comes from items.size after
        // dropping, not from questionCount.
        val size = min(questions.size, questionCount)
        val items = questions.take(size).mapNotNull {
            mapResponse(it)
        }
        if (items.isNotEmpty()) {
            this.items.clear()
            this.items.addAll(items)
            currentIndexAndTotal.value = Pair(0, this.items.size)
            // The first session ever on this store starts in the guide state (IdleState), and
            // later sessions go straight to WaitingState.
            if (!StudyTabStore.getBooleanFlag(KEY_GUIDE_SHOWED)) {
                StudyTabStore.putBooleanFlag(KEY_GUIDE_SHOWED, true)
                // 首次练习进入引导状态
                stateFlow.emit(PracticeState.IdleState)
            } else {
                stateFlow.emit(PracticeState.WaitingState)
            }
        } else {
            // If every question was dropped, this is handled as a generation failure so that
            // retryGenerate can try again.
            loadingFlag.value = true
        }
    }

    private fun confirmExercise(isPaused: Boolean = false) {
        confirming = true
        // The timer is stopped before the request is built so that elapsedSeconds holds its final
        // value.
        stopTimer()
        // FlagState is what retryGenerate checks to decide on re-uploading instead of
        // regenerating.
        stateFlow.value = PracticeState.FlagState(isPaused)
        viewModelScope.launch {
            // The keys come back as a SparseArray indexed like items. Only IllegalStateException
            // from this step is caught here.
            val fileKeys = try {
                withContext(Dispatchers.IO) {
                    ImageTosKeys(this@OralPracticeViewModel).invoke()
                }
            } catch (e: IllegalStateException) {
                ALog.e(TAG, "upload error", e)
                loadingFlag.value = true
                return@launch
            }
            try {
                val (request, correctCount) = buildUploadRequest(fileKeys)
                val result = OralCalApiService.uploadOralCalExerciseReportSync(
                    UploadOralCalExerciseReportRequest(request)
                )
                // Only status code 0 moves the session to TimedState, carrying the server exercise
                // id and the counts of right and remaining answers.
                if (result.statusInfo.statusCode == 0) {
                    loadingFlag.value = false
                    stateFlow.value = PracticeState.TimedState(
                        result.exerciseId,
                        correctCount,
                        (questionCount - correctCount)
                    )
                } else {
                    // 上传失败
                    loadingFlag.value = true
                }
            } catch (e: Throwable) {
                ALog.e(TAG, "upload report error", e)
                loadingFlag.value = true
            }
        }
    }

    /**
     * Counts right answers from each item's confirmed flag, not from the correctCount field.
     */
    fun buildUploadRequest(fileKeys: SparseArray<String>): Pair<UploadOralCalExercise, Int> {
        var correctCount = 0
        val uploadItems = items.mapIndexed { index, item ->
            if (item.confirmed) correctCount++
            val images = fileKeys[index]?.let {
                listOf(it)
            } ?: emptyList()
            // The selected answer is wrapped three levels deep into the upload's nested shape, and
            // an unanswered question gets an empty list.
            val ocrParseResult = item.selectedAnswer?.let {
                listOf(listOf(listOf(it)))
            } ?: emptyList()
            UploadOralCalExerciseItem(
                item.origin.catalogId,
                item.origin.basePointId,
                item.origin.itemContent,
                item.origin.answers,
                item.origin.tips,
                ocrParseResult,
                images,
                item.confirmed,
                item.origin.index
            )
        }
        val totalCount = uploadItems.size
        // Converts milliseconds to whole seconds. For example, 10 items, 7 confirmed and 95,400 ms
        // give totalTime 95, avgTime 9.5 and accuracy 0.7.
        val totalTime = elapsedSeconds.value / 1000
        // coerceAtLeast(1) keeps an empty list from dividing by zero, so both averages come out as
        // 0.0 in that case.
        val avgTime = totalTime.toDouble() / totalCount.coerceAtLeast(1)
        val accuracy = correctCount.toDouble() / totalCount.coerceAtLeast(1)
        return UploadOralCalExercise(
            exerciseId,
            pointName,
            totalCount,
            accuracy.coerceIn(0.0, 1.0),
            totalTime.toInt(),
            avgTime,
            uploadItems,
            exerciseRecordId
        ) to correctCount
    }

    fun onRetryClicked() {
        setState(PracticeState.WaitingState)
    }

    fun onSubmitClicked() {
        setState(PracticeState.PendingState)
    }

    /**
     * Turning answering off makes hintFlow false whatever the other inputs are.
     */
    fun dismissHint() {
        answerEnabledFlag.value = false
    }

    /**
     * Re-enables answering and shows the hint only if a submission is already pending.
     */
    fun onGuideShown() {
        answerEnabledFlag.value = true
        if (stateFlow.value == PracticeState.PendingState) {
            hintVisible.value = true
        }

    }

    private fun setState(state: PracticeState) {
        stateFlow.value = state
    }

    /**
     * A second call while the timer runs is ignored, so the start time is not reset.
     */
    fun startTimer() {
        if (timerJob?.isActive == true) {
            return
        }

        timerStartTime = SystemClock.elapsedRealtime()
        timerBaseElapsed = elapsedSeconds.value
        timerJob = viewModelScope.launch {
            // Ticks every 500 ms and stops once the cap is reached.
            while (elapsedSeconds.value < 5999 * 1000L) {
                delay(500L)
                refreshElapsed()
            }
        }
    }

    /**
     * Cancels the ticking job and then refreshes once more, so the time since the last tick is
     * still counted.
     */
    fun stopTimer() {
        if (timerJob?.isActive != true) {
            return
        }
        timerJob?.cancel()
        timerJob = null

        refreshElapsed()
    }

    fun refreshElapsed() {
        // Base plus time since start. For example, base 10,000 ms and 1,700 ms since the start
        // give 11,700, never more than 5999 * 1000.
        val elapsed = timerBaseElapsed + (SystemClock.elapsedRealtime() - timerStartTime)
        elapsedSeconds.value = elapsed.coerceAtMost(5999 * 1000L)
    }

    override fun onCleared() {
        super.onCleared()
        // Checking isInitialized avoids creating the cache only to release it.
        if (helper.isInitialized()) {
            getHelper().release()
        }
    }

    companion object {
        private const val TAG = "OralPra-ViewModel"
        private const val KEY_GUIDE_SHOWED = "oral_practice_guide_showed"
    }
}
