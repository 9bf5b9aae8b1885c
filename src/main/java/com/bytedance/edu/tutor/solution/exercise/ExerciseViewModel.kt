/*
 * Runs one exercise session. init stores the ids and starts loading, which fetches either the
 * saved results of a completed exercise or a fresh item list, and builds the items list from it.
 * UI events then come in through handleEvent, change the matching ExerciseItemModel and post that
 * item's index to LiveData channels, from which observers read the item back out of items.
 * Correcting a single item calls submitExerciseItem and then runs the timed explanation sequence
 * in showExplanation; the final submit sends only the items flagged isDirty. mainState moves from
 * LOADING to PRACTICING, REVIEWING or ERROR, is SUBMITTING during the final submit and goes back
 * to its previous value if that submit fails.
 */
package com.bytedance.edu.tutor.solution.exercise

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.solution.exercise.a.AnswerSelectedEvent
import com.bytedance.edu.tutor.solution.exercise.a.CheckAction
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEvent
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventChangeIndex
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventDefault
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventExitMain
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventOther
import com.bytedance.edu.tutor.solution.exercise.a.ExplainEvent
import com.bytedance.edu.tutor.solution.exercise.a.FeedbackAction
import com.bytedance.edu.tutor.solution.exercise.a.WrongBookAction
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.model.toCorrectResult
import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom
import com.bytedance.edu.tutor.typing.datasource.TypingSource
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.exercise.kotlin.GetExerciseResultRequest
import hippo.ai_tutor.api.exercise.kotlin.LoadExerciseRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseItemRequest
import hippo.ai_tutor.api.exercise.kotlin.SubmitExerciseRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.wrong_book.kotlin.AddWrongQuestionForReviewRollbackRequest
import hippo.api.ai_tutor.wrong_book.kotlin.BatchDeleteWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.OperateWrongBookQuestionRequest
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookOperateType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.consts.exercise_consts.kotlin.ExerciseStatus
import hippo.model.model_exercise.kotlin.AnswerContent
import hippo.model.model_exercise.kotlin.ExerciseItemInfo
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Main ViewModel for the exercise module.
 *
 * Manages exercise lifecycle: loading, answering, submitting, and state transitions.
 */
class ExerciseViewModel : ViewModel() {

    // ── Core data ──
    var exerciseId: Long = 0L
    var sessionId: Long = 0L
    /**
     * Written by onChangeIndex and by a successful load, which sets it to the focus item. Neither
     * checks it against the size of items.
     */
    var currentIndex = 0
    val itemCache = mutableMapOf<Long, TypingSource>()
    /** Whether this is a replay (completed exercise) or a new submission. */
    var exerciseStatus: ExerciseStatus = ExerciseStatus.Unknown
    /** Optional: jump to a specific item by resource ID. */
    var focusItemId: Long = 0L

    // ── State machine ──
    var mainState = ExerciseMainState.LOADING
    /**
     * Replaced as a whole on every successful load. Each model's index equals its position here
     * because it is built with mapIndexed, so event indexes and posted indexes both refer to this
     * list.
     */
    var items: List<ExerciseItemModel> = listOf()

    // ── UI event channels ──
    private val mutableEventFrom = MutableLiveData<ExerciseEventFrom>()
    val eventFrom: LiveData<ExerciseEventFrom> = mutableEventFrom
    /**
     * Like the other Int channels, it carries an item index rather than a value, so observers look
     * the item up in items.
     */
    val mutableItemState = MutableLiveData<Int>()
    val itemState: LiveData<Int> = mutableItemState
    private val mutableProgress = MutableLiveData<Int>()
    val progress: LiveData<Int> = mutableProgress
    val mutableExplainState = MutableLiveData<Int>()
    val explainState: LiveData<Int> = mutableExplainState
    val mutableWrongBookState = MutableLiveData<Int>()
    val wrongBookState: LiveData<Int> = mutableWrongBookState
    private val mutableAutoShowItem = MutableLiveData<Int>()
    val autoShowItem: LiveData<Int> = mutableAutoShowItem
    /**
     * Created with default settings, so it has no replay: an index emitted while nothing collects
     * it is dropped.
     */
    val mutableHighlightFlow = MutableSharedFlow<Int>()
    val highlightFlow: SharedFlow<Int> = mutableHighlightFlow
    val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    private val mutableSubmitError = MutableLiveData<Boolean>()
    val submitError: LiveData<Boolean> = mutableSubmitError
    private val mutableCompleted = MutableLiveData<Boolean>()
    val completed: LiveData<Boolean> = mutableCompleted
    /**
     * Carries screen-level states such as Idle on exit and UnansweredConfirm before the final
     * submit.
     */
    private val mutableViewState = MutableLiveData<ExerciseState2>()
    val viewState: LiveData<ExerciseState2> = mutableViewState
    private val mutableSimilarQuestion = MutableLiveData<ExerciseFeedbackParams>()
    val similarQuestion: LiveData<ExerciseFeedbackParams> = mutableSimilarQuestion
    /**
     * Load lifecycle for the placeholder: START_LOAD, then FINISH_LOAD on success, EMPTY for a
     * missing or empty list, and NET_ERROR when the request throws.
     */
    val mutableLoadResult = MutableLiveData<LoadResult>()
    val loadResult: LiveData<LoadResult> = mutableLoadResult

    /**
     * Initialize the exercise with essential parameters.
     */
    fun init(exerciseId: Long, exerciseStatus: ExerciseStatus, focusItemId: Long) {
        // All three fields must be set before loadAll, because the load reads exerciseStatus to
        // choose the endpoint and reads focusItemId to choose the start index. Calling init again
        // triggers a full reload.
        this.exerciseId = exerciseId
        this.exerciseStatus = exerciseStatus
        this.focusItemId = focusItemId
        loadAll()
    }

    /**
     * Each event type is routed to exactly one handler. Most handlers take an index into items and
     * return quietly if it is out of range.
     */
    fun handleEvent(event: ExerciseEvent) {
        when (event) {
            is ExerciseEventExitMain -> onBackEvent(event)
            is ExerciseEventDefault -> reloadExercise(event)
            is ExerciseEventChangeIndex -> onChangeIndex(event)
            is AnswerSelectedEvent -> updateProgress(event)
            is CheckAction -> handleCorrectEvent(event)
            is ExplainEvent -> markItemExplained(event)
            is WrongBookAction -> toggleWrongBook(event)
            is FeedbackAction -> showSimilarQuestion(event)
            is ExerciseEventOther -> handleNextItem(event)
        }
    }

    private fun onBackEvent(event: ExerciseEventExitMain) {
        exitPractice()
    }

    /**
     * Exiting while PRACTICING or SUBMITTING posts Idle. In LOADING, REVIEWING or ERROR it posts
     * submitError true instead.
     */
    fun exitPractice() {
        when (mainState) {
            ExerciseMainState.PRACTICING,
            ExerciseMainState.SUBMITTING -> mutableViewState.postValue(ExerciseState2.Idle)
            else -> showSubmitError()
        }
    }

    private fun reloadExercise(event: ExerciseEventDefault) {
        loadExercise()
    }

    /**
     * Records the index and its source only, without reloading or validating anything.
     */
    private fun onChangeIndex(event: ExerciseEventChangeIndex) {
        currentIndex = event.index
        mutableEventFrom.postValue(event.from)
    }

    private fun updateProgress(event: AnswerSelectedEvent) {
        // Posts the index of the answered item, not a count of answered items.
        mutableProgress.postValue(event.index)
    }

    /**
     * Uses the result already available for the item when there is one,
     * otherwise submits the item to the backend for correction.
     */
    private fun handleCorrectEvent(event: CheckAction) {
        // An out-of-range index, or an item without a question payload, is ignored without any
        // feedback.
        val item = items.getOrNull(event.index) ?: return
        val pbItem = item.item ?: return

        // Result already available for this item
        val result = pbItem.correctResult()
        // Here isDirty is set to true, so the final submit includes this locally determined
        // result. The network path in correctItem sets it to false instead, because the server
        // already holds that result.
        if (result != null) {
            item.correctResult = result
            item.state = ExerciseState.CORRECTED
            item.isDirty = true
            mutableItemState.postValue(item.index)
            showExplanation(item)
            return
        }

        // Submit to backend for correction
        correctItem(item)
    }

    private fun markItemExplained(event: ExplainEvent) {
        val item = items.getOrNull(event.index) ?: return
        // Only sets the flag and notifies; no delay or highlight follows, unlike showExplanation.
        item.autoShowExplain = true
        mutableExplainState.postValue(item.index)
    }

    private fun toggleWrongBook(event: WrongBookAction) {
        val item = items.getOrNull(event.index) ?: return
        // The toggle is optimistic: the flag flips and the UI is notified before any request is
        // made. The add and remove paths set the flag back if they fail.
        item.inWrongBook = !item.inWrongBook
        val added = item.inWrongBook
        mutableWrongBookState.postValue(item.index)
        if (added) addToWrongBook(item) else removeFromWrongBook(item)
    }

    private fun showSimilarQuestion(event: FeedbackAction) {
        val item = items.getOrNull(event.index) ?: return

        // 确定原始题ID
        val originWrongQuestionId = if (item.questionSourceType == QuestionSourceType.SimilarQuestion) {
            // 当前是变式题，origin_wrong_question_id = meta.originRecordId（变式题的原始错题ID）
            item.meta.recordKey?.originWrongBookRecordId
        } else {
            // 当前是原题，origin_wrong_question_id = meta.recordKey.origin_wrong_book_record_id
            item.meta.recordKey?.originWrongBookRecordId
        }

        // searchId is null when the item has no recordKey.
        mutableSimilarQuestion.postValue(ExerciseFeedbackParams(
            searchId = originWrongQuestionId,
            resourceId = item.meta.resourceId,
            questionSourceType = item.questionSourceType
        ))
    }

    private fun handleNextItem(event: ExerciseEventOther) {
        // Completed exercises skip confirmation
        if (exerciseStatus == ExerciseStatus.Completed) {
            // Completed (replayed) exercises finish immediately without submitting anything.
            markCompleted()
            return
        }

        // Check for unanswered questions
        val unanswered = items.indexOfFirst { it.state == ExerciseState.ANSWERING }
        if (unanswered >= 0) {
            mutableViewState.postValue(ExerciseState2.UnansweredConfirm(unanswered))
            return
        }
        submitAnswers()
    }

    /**
     * Retries the final submit only, without re-checking for unanswered items.
     */
    fun retrySubmit() { submitAnswers() }

    /**
     * Compute the main state based on the exercise status.
     * Completed exercises start in REVIEWING state.
     */
    fun computeMainState(): ExerciseMainState = when (exerciseStatus) {
        ExerciseStatus.Completed -> ExerciseMainState.REVIEWING
        else -> ExerciseMainState.PRACTICING
    }

    fun setErrorState() {
        // Does not post a loadResult; each caller posts the one that matches its failure.
        mainState = ExerciseMainState.ERROR
        mutableLoading.postValue(false)
    }

    // ── Correction ──

    private fun correctItem(item: ExerciseItemModel) {
        // CORRECTING is posted before the request starts so the UI can show a pending state while
        // it runs.
        item.state = ExerciseState.CORRECTING
        mutableItemState.postValue(item.index)
        viewModelApiCall {
            request {
                val result = submitExerciseItem(item)
                // A null result covers a missing payload, a non-zero status code and a missing
                // resultStatus. It is handled the same way as a thrown error: the item returns to
                // ANSWERING with result NONE, so the user can check it again.
                if (result == null) {
                    ToastManager.show("提交失败，请重试")
                    item.correctResult = ExerciseCorrectResult.NONE
                    item.state = ExerciseState.ANSWERING
                    mutableItemState.postValue(item.index)
                    return@request
                }
                item.correctResult = result
                item.state = ExerciseState.CORRECTED
                item.isDirty = false
                mutableItemState.postValue(item.index)
                showExplanation(item)
            }
            onError {
                ToastManager.show("提交失败，请重试")
                item.correctResult = ExerciseCorrectResult.NONE
                item.state = ExerciseState.ANSWERING
                mutableItemState.postValue(item.index)
            }
        }
    }

    suspend fun submitExerciseItem(item: ExerciseItemModel): ExerciseCorrectResult? {
        // Either missing payload data yields null without any network call.
        val pbItem = item.item ?: return null
        val itemInfo = pbItem.toItemInfo() ?: return null
        val request = SubmitExerciseItemRequest(
            exerciseId = exerciseId,
            exerciseItemId = itemInfo.exerciseItemId,
            answerType = itemInfo.answerType,
            answerContent = itemInfo.answerContent ?: AnswerContent(),
        )
        val resp = BrisaBexApiService.submitExerciseItemSync(request)
        // Status code 0 counts as success, but only if resultStatus is also present. On success,
        // the server's correct answer content is written into the item payload before the status
        // is mapped to a result.
        return if (resp.statusInfo?.statusCode?.toInt() == 0 && resp.resultStatus != null) {
            resp.correctAnswerContent?.let { item.item?.applyAnswer(it) }
            resp.resultStatus?.toCorrectResult()
        } else null
    }

    /** Show explanation after a delay. */
    fun showExplanation(item: ExerciseItemModel) {
        // autoShowItem is posted for every corrected item. The timed explanation sequence runs
        // only if the result allows it.
        mutableAutoShowItem.postValue(item.index)
        if (item.correctResult.isAutoShowExplain()) {
            viewModelScope.launch {
                // Explanation opens 500 ms after correction and the highlight is emitted 100 ms
                // later, about 600 ms in total. The coroutine belongs to viewModelScope, so
                // clearing the ViewModel cancels any remaining steps.
                delay(500)
                item.autoShowExplain = true
                mutableExplainState.postValue(item.index)
                delay(100)
                highlightLater(item.index)
            }
        }
    }

    /** Emit highlight event. */
    fun highlightLater(index: Int) {
        // emit suspends, so the highlight is sent from a coroutine rather than directly from the
        // caller.
        viewModelScope.safeLaunch { mutableHighlightFlow.emit(index) }
    }

    /** Add a question to the error/wrong book. */
    private fun addToWrongBook(item: ExerciseItemModel) {
        val meta = item.meta.recordKey
        // A missing recordKey gives detectionId 0.
        val detectionId = meta?.detectionId ?: 0L

        // 确定错题记录ID
        val dbId = if (item.questionSourceType == QuestionSourceType.SimilarQuestion) {
            // 变式题使用 piece_id
            meta?.pieceId
        } else {
            // 原题使用 origin_wrong_book_record_id
            meta?.originWrongBookRecordId
        }

        // Show add-to-wrong-book failure and reset item state.
        fun showAddWrongBookFailure(errMsg: String?) {
            // Sets the flag back to false and notifies, undoing the optimistic toggle.
            ALog.e("ExerciseVM", "add wrong book failed: $errMsg")
            ToastManager.show("添加失败，请重试")
            item.inWrongBook = false
            mutableWrongBookState.postValue(item.index)
        }

        viewModelApiCall {
            request {
                // WrongBookOriginal items are re-added by rolling back their original record. Any
                // other source type goes through the generic Add operation keyed by dbId.
                if (item.questionSourceType == QuestionSourceType.WrongBookOriginal) {
                    // 原题加入错题本
                    val req = AddWrongQuestionForReviewRollbackRequest(
                        wrongBookRecordId = meta?.originWrongBookRecordId ?: 0L,
                    )
                    val resp = BrisaBexApiService.addWrongQuestionForReviewRollbackSync(req)
                    // Any non-zero status code, or a missing statusInfo, counts as failure.
                    if (resp.statusInfo?.statusCode?.toInt() != 0) {
                        showAddWrongBookFailure(resp.statusInfo?.statusMsg)
                    }
                } else {
                    // 变式题加入错题本
                    val req = OperateWrongBookQuestionRequest(
                        operateType = WrongBookOperateType.Add,
                        searchId = dbId ?: 0L,
                        detectionId = detectionId,
                        source = WrongBookQuestionSource.SimilarQuestionV2,
                        subject = Subject.findByValue(meta?.subject ?: 0) ?: Subject.Unknown,
                    )
                    val resp = BrisaBexApiService.operateWrongBookQuestionSync(req)
                    if (resp.statusInfo?.statusCode?.toInt() != 0) {
                        showAddWrongBookFailure(resp.statusInfo?.statusMsg)
                    }
                }
            }
            onError {
                showAddWrongBookFailure(it.message)
            }
        }
    }

    /** Remove a question from the error/wrong book. */
    private fun removeFromWrongBook(item: ExerciseItemModel) {
        val meta = item.meta.recordKey

        // 获取要删除的错题ID
        val wrongQuestionId = if (item.questionSourceType == QuestionSourceType.SimilarQuestion) {
            // 变式题使用 piece_id
            meta?.pieceId
        } else {
            // 原题使用 origin_wrong_book_record_id
            meta?.originWrongBookRecordId
        }

        // A null or non-positive id fails locally, with no request sent, and sets the flag back to
        // true.
        if (wrongQuestionId == null || wrongQuestionId <= 0) {
            ToastManager.show("移出失败，请重试")
            // 恢复状态
            item.inWrongBook = true
            mutableWrongBookState.postValue(item.index)
            return
        }

        viewModelApiCall {
            request {
                // Deletes a single record through the batch endpoint by wrapping the id in a
                // one-element list.
                val req = BatchDeleteWrongBookQuestionRequest(
                    searchIds = mutableListOf(wrongQuestionId),
                )
                val resp = BrisaBexApiService.batchDeleteWrongBookQuestionSync(req)
                if (resp.statusInfo?.statusCode?.toInt() != 0) {
                    ALog.e("ExerciseVM", "remove wrong book failed: ${resp.statusInfo?.statusMsg}")
                    ToastManager.show("移出失败，请重试")
                    // 恢复状态
                    item.inWrongBook = true
                    mutableWrongBookState.postValue(item.index)
                }
            }
            onError {
                ALog.e("ExerciseVM", "remove wrong book error: ${it.message}")
                ToastManager.show("移出失败，请重试")
                // 恢复状态
                item.inWrongBook = true
                mutableWrongBookState.postValue(item.index)
            }
        }
    }

    /** Mark the current exercise as completed. */
    fun markCompleted() { mutableCompleted.postValue(true) }

    // ── Loading & Submit ──

    private fun loadAll() {
        // Both requests start independently. A failed feedback config request is only logged and
        // does not affect the exercise state.
        loadExercise()
        requestFeedback()
    }

    private fun loadExercise() {
        // Also used by the reload event, so every reload first resets the state to LOADING and
        // shows the loader.
        mainState = ExerciseMainState.LOADING
        mutableLoadResult.postValue(LoadResult.START_LOAD)
        mutableLoading.postValue(true)

        viewModelApiCall {
            request {
                // A completed exercise reads its saved results, and any other status loads fresh
                // items. In either case a non-zero status code yields null.
                val resp = if (exerciseStatus == ExerciseStatus.Completed) {
                    val getResp = BrisaBexApiService.getExerciseResultSync(GetExerciseResultRequest(exerciseId))
                    if (getResp.statusInfo?.statusCode?.toInt() == 0) getResp.exerciseItems else null
                } else {
                    val resp = BrisaBexApiService.loadExerciseSync(LoadExerciseRequest(exerciseId))
                    if (resp.statusInfo?.statusCode?.toInt() == 0) resp.exerciseItems else null
                }

                // A null or empty list is shown as EMPTY, while a thrown error is shown as
                // NET_ERROR.
                if (resp != null && resp.isNotEmpty()) {
                    items = resp.mapIndexed { index, item ->
                        ExerciseItemModel(exerciseId, exerciseStatus, index, item)
                    }
                    // The state is decided only after items exist, so REVIEWING or PRACTICING
                    // never appears with an empty list.
                    mainState = computeMainState()

                    // If focusItemId is set, jump to that exercise item
                    val focusIndex = if (focusItemId > 0) {
                        // With focusItemId 0 the start index is 0. If the item at position 3 has
                        // the matching resourceId, the start index is 3. With no match it is 0.
                        items.indexOfFirst { it.meta.resourceId == focusItemId }.takeIf { it >= 0 } ?: 0
                    } else 0
                    currentIndex = focusIndex

                    mutableLoading.postValue(false)
                    mutableLoadResult.postValue(LoadResult.FINISH_LOAD)
                } else {
                    setErrorState()
                    mutableLoadResult.postValue(LoadResult.EMPTY)
                }
            }
            onError {
                ALog.e("ExerciseVM", "main request error: ${it.message}")
                setErrorState()
                mutableLoadResult.postValue(LoadResult.NET_ERROR)
            }
        }
    }

    private fun submitAnswers() {
        // Saved so a failed submit can restore PRACTICING or REVIEWING.
        val prevState = mainState
        mainState = ExerciseMainState.SUBMITTING
        mutableLoading.postValue(true)
        viewModelApiCall {
            request {
                // Only items flagged isDirty are sent, and items without a payload or item info
                // are dropped. Each sent item carries its local correction result as resultStatus.
                val submitItems = items.filter { it.isDirty }.mapNotNull { item ->
                    item.item?.toItemInfo()?.also { it.resultStatus = item.correctResult.toResultStatus() }
                }
                // On success, mainState stays SUBMITTING and loading stays true; completion is
                // signalled through completed instead.
                if (submitExercise(submitItems)) {
                    markCompleted()
                } else {
                    ToastManager.show("提交失败，请重试")
                    mainState = prevState
                    mutableLoading.postValue(false)
                }
            }
            onError {
                ToastManager.show("提交失败，请重试")
                mainState = prevState
                mutableLoading.postValue(false)
            }
        }
    }

    /**
     * Submit exercise answers to backend via SubmitExercise API.
     */
    suspend fun submitExercise(items: List<ExerciseItemInfo>): Boolean {
        val request = SubmitExerciseRequest(
            exerciseId = exerciseId,
            items = items,
        )
        val resp = BrisaBexApiService.submitExerciseSync(request)
        // Success depends on the status code alone; no other part of the response is read.
        return resp.statusInfo?.statusCode?.toInt() == 0
    }

    /**
     * Observers receive true every time it is posted, with no reset back to false.
     */
    private fun showSubmitError() { mutableSubmitError.postValue(true) }
    /**
     * The result of the feedback config request is not kept here; the request is only logged.
     */
    private fun requestFeedback() { viewModelApiCall { request { ALog.i("BaseSolutionVM", "request feedback config.");FeedbackReq.getFeedConfig() }; onError { ALog.e("BaseSolutionVM", "request feedback config failed.", it) } } }
    /**
     * button_type is written first and the caller's params are merged in afterwards, then
     * everything is sent as a click_button event.
     */
    fun reportButtonClick(buttonType: String, context: Context?, params: Map<String, Any>? = null) { val p = JSONObject(); p.put("button_type", buttonType); params?.let(p::putAll); TutorEventTracker.trackEvent("click_button", p, context = context) }
    /**
     * Same pattern as reportButtonClick, keyed by item_type and sent as an item_show event.
     */
    fun reportItemShow(itemType: String, context: Context?, params: Map<String, Any>? = null) { val p = JSONObject(); p.put("item_type", itemType); params?.let(p::putAll); TutorEventTracker.trackEvent("item_show", p, context = context) }
}
