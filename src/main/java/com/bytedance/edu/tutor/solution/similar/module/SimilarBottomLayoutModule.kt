/*
 * Builds and drives the bottom input area of the similar-question page. createView inflates the
 * layout, wires the input bar's callbacks and attaches the view to the bottom of the parent, then
 * starts the observers. The current solution is resolved through the position setter. Every event
 * the input bar raises is tagged with the detection, piece and result ids read from that solution
 * and emitted on a view-model flow inside safeLaunch. Observers on the view models move position
 * when the page index changes, adjust the bottom margin, show or hide the input area by loading
 * status, and keep the add-note button in step with wrong-book state.
 */
package com.bytedance.edu.tutor.solution.similar.module

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.solution.parseOptConfig
import com.bytedance.edu.tutor.solution.similar.IMEBottomChangeData
import com.bytedance.edu.tutor.solution.similar.InputIMEventData
import com.bytedance.edu.tutor.solution.similar.SimilarInputAreaEvent
import com.bytedance.edu.tutor.solution.similar.SimilarLoadingStatus
import com.bytedance.edu.tutor.solution.similar.isFinished
import com.bytedance.edu.tutor.solution.similar.scheme.SolutionInfo
import com.bytedance.edu.tutor.solution.similar.widget.SimilarBottomWidget
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * desc   : 底部布局
 */
class SimilarBottomLayoutModule(mContext: ModuleHost) : BaseSimilarUIModule(mContext) {

    /**
     * Each assignment looks up the solution at similarViewModel.currentIndex, then emits a
     * feedback event carrying the position and the parsed input-bar option; a failed lookup is
     * logged and the event is still emitted.
     */
    var position: Int = 0
        set(value) {
            ALog.i(TAG, "position set: $value, old: $field.")
            field = value
            try {
                val size = similarViewModel.solutionInfos.size
                val index = similarViewModel.currentIndex
                // An index outside the map clears the solution so every id getter returns null,
                // for example 3 when there are 3 entries, or -1.
                if (index in 0 until size) {
                    // elementAt walks the map's entries in iteration order, so the index selects
                    // the nth entry of solutionInfos rather than a key.
                    setSolutionInfo(similarViewModel.solutionInfos.entries.elementAt(similarViewModel.currentIndex).value)
                } else {
                    setSolutionInfo(null)
                }
            } catch (e: Exception) {
                ALog.e(TAG, "position set error, e:${e.message}.")
            }
            // widget is null before createView, in which case parseOptConfig receives null.
            val opt = widget?.getInputBar()?.currentOpt
            val parseOpt = parseOptConfig(opt)
            // The ids are read inside the coroutine, so they reflect the solution at the time it
            // runs.
            safeLaunch {
                similarViewModel.inputAreaFeedbackFlow.emit(
                    SimilarInputAreaEvent(
                        detectionId = getDetectionId(),
                        pieceId = getPieceId(),
                        resultId = getResultId(),
                        position = position,
                        itemType = "input_area",
                        opt = parseOpt
                    )
                )
            }
        }

    /**
     * Both are set in createView and stay null until then, which is why every access uses safe
     * calls.
     */
    var bottomView: View? = null
    var widget: SimilarBottomWidget? = null

    /**
     * Backing value for every id getter; it is replaced only through setSolutionInfo.
     */
    private var solutionInfo: SolutionInfo? = null

    companion object {
        private const val TAG = "[similar_page][SimilarBottomLayoutModule]"
    }

    /**
     * The input_area view inside the inflated layout; setBottomVisible and refreshVisibility
     * toggle it independently of the widget.
     */
    private var inputAreaView: View? = null

    /**
     * Reports input-bar button clicks together with the quote state, content and origin read from
     * the bar at click time. createView installs it only while it is non-null.
     */
    private var tracker: ActionListener? = object: ActionListener {
        override fun onInputMethodButton(buttonType: String, inputMethod: InputMethod?) {
            val quoteState = widget?.getInputBar()?.getInputBarModeFroTacker()
            val quoteContent = widget?.getInputBar()?.quoteContent
            val quoteFrom = widget?.getInputBar()?.getQuoteFrom()
            ALog.i(TAG, "input area click buttonType: $buttonType, inputMethod: $inputMethod, quoteState: $quoteState, quoteContent: $quoteContent, quoteFrom: $quoteFrom.")
            safeLaunch {
                similarViewModel.inputAreaEventFlow.emit(
                    SimilarInputAreaEvent(
                        detectionId = getDetectionId(),
                        pieceId = getPieceId(),
                        resultId = getResultId(),
                        position = position,
                        buttonType = buttonType,
                        quoteState = quoteState,
                        quoteContent = quoteContent,
                        quoteFrom = quoteFrom
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        // After this, later createView calls skip setTracker because the check on tracker fails.
        tracker = null
    }

    /**
     * Used as the inflated view's elevation in createView.
     */
    fun getElevation(): Int = StepIds.stepSeven

    /**
     * Visibility and add-note state are refreshed only when the solution has a first piece; with
     * null or empty data the previous UI state stays as it was.
     */
    private fun setSolutionInfo(solutionInfo: SolutionInfo?) {
        this.solutionInfo = solutionInfo
        getCurrentPiece()?.let {
            refreshVisibility()
            // The flag prefers the view model's cached value over the piece's own field, as
            // resolved in isInWrongBook.
            updateAddNoteState(it.pieceId, isInWrongBook(it.pieceId))
        }
    }

    /**
     * Only the first piece of the solution's data counts as current; the result is null when the
     * solution or its data is null or empty.
     */
    fun getCurrentPiece(): QuestionPiece? {
        val data = this.solutionInfo?.data
        return data?.firstOrNull()
    }

    /**
     * Likewise only the first search result of the current piece is used, so getResultId depends
     * on it.
     */
    fun getCurrentSearchResult(): QuestionPieceSearchResult? {
        return getCurrentPiece()?.searchResults?.firstOrNull()
    }

    fun getDetectionId(): Long? = solutionInfo?.detectionId
    fun getPieceId(): Long? = getCurrentPiece()?.pieceId
    fun getResultId(): Long? = getCurrentSearchResult()?.resultId

    /**
     * Inflates without attaching and adds the view itself, so the layout params here decide its
     * placement. Assigning position near the end resolves the solution and emits the first
     * feedback event; initObservers follows so the collectors find widget and bottomView already
     * set.
     */
    override fun createView(parentView: ViewGroup?) {
        ALog.i(TAG, "onBind start.")
        val inflater = LayoutInflater.from(appContext)
        val view = inflater.inflate(R.layout.similar_bottom_layout, parentView, false)
        view.elevation = getElevation().toFloat()
        // With a null outline provider the elevation casts no shadow.
        view.outlineProvider = null
        val widget = view.findViewById<SimilarBottomWidget>(R.id.inputArea)
        widget.setInputBarVisible(true)
        // The add-note button is shown for the new learn tab group or for accounts that are not college users
        widget.setAddNoteBookVisible(
            getService(FeatureLibraService::class)?.isNewLearnTabGroup() == true ||
                getService(AccountService::class)?.isCollege() == false
        )
        // The show event is reported once, and only if the button is visible at creation.
        widget.getAddNoteBookButton()?.let { addNoteView ->
            if (addNoteView.isVisible) {
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["item_type"] = "add_to_wrong_question"
                reportShowEvent(params)
            }
            addNoteView.setClickListener {
                onAddNoteClick()
            }
        }
        widget.getInputBar()?.let { input ->
            input.setHint(input.context.getString(R.string.similar_question_result_page_input_hint))
            input.changeDefaultEnableInput(true)
            input.enableInput(true)
            // The bar receives the tracker only while it is non-null, that is, before onDestroy.
            if (tracker != null) {
                input.setTracker(tracker!!)
            }
            // Each IME movement reports the bar's bottom value with the current ids and position,
            // so listeners can tell which question it belongs to.
            input.setProgressCallback { bottom ->
                safeLaunch {
                    similarViewModel.imeBottomChangeFlow.emit(
                        IMEBottomChangeData(
                            bottom = bottom,
                            detectionId = getDetectionId(),
                            pieceId = getPieceId(),
                            resultId = getResultId(),
                            position = position
                        )
                    )
                }
            }
            input.setImeShowCallback { enable ->
                safeLaunch {
                    similarViewModel.inputEnableChangeFlow.emit(enable)
                }
            }
            // Input-bar IM events are wrapped with the current ids and position before being
            // forwarded to the view model.
            input.setEventDispatcher(object: EventDispatcher {
                override fun dispatch(event: BaseModel) {
                    safeLaunch {
                        similarViewModel.inputIMEventFlow.emit(
                            InputIMEventData(
                                event = event,
                                detectionId = getDetectionId(),
                                pieceId = getPieceId(),
                                resultId = getResultId(),
                                position = position
                            )
                        )
                    }
                }
            })
        }
        this.widget = widget
        inputAreaView = view.findViewById<View>(R.id.input_area).apply { show() }
        // Without a parent the view is built but not attached, though bottomView is still set.
        if (parentView != null) {
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.BOTTOM
            // The 24dp margin matches the disabled-input margin the inputEnabledFlow observer
            // restores.
            lp.bottomMargin = 24.dp
            parentView.addView(view, lp)
        }
        bottomView = view
        // Assigning the property runs its setter, which loads the solution and refreshes
        // visibility before any observer starts.
        position = similarViewModel.currentIndex
        initObservers()
        ALog.i(TAG, "onBind end.")
    }

    private fun initObservers() {
        ALog.i(TAG, "initObserver start.")

        // Every collector runs on the main thread because it touches views.
        safeLaunch(Dispatchers.Main) {
            similarViewModel.currentIndexFlow.collect { index ->
                ALog.i(TAG, "indexChangeEvent collect, $index.")
                position = index
            }
        }

        safeLaunch(Dispatchers.Main) {
            // Only a true value removes the margin, while false and null both keep 24dp;
            // distinctUntilChanged skips repeated values.
            solutionViewModel.inputEnabledFlow.distinctUntilChanged().collect { enable ->
                bottomView?.setMargins(bottom = if (enable == true) 0 else 24.dp)
            }
        }

        safeLaunch(Dispatchers.Main) {
            similarViewModel.loadingDataFlow.collect { data ->
                if (data.resultId == getResultId()) {
                    ALog.i(TAG, "similar loading status collect. $data.")
                    setBottomVisible(!data.status.isFinished())
                    // At this status the add-note state is resynced from the piece's own
                    // inWrongBook field rather than the view-model cache.
                    if (data.status == SimilarLoadingStatus.START_GOC_DONE) {
                        updateAddNoteState(getPieceId() ?: 0L, getCurrentPiece()?.inWrongBook ?: false)
                    }
                } else {
                    ALog.i(TAG, "similar loading status result is not same, resultId:${data.resultId}, real resultId:${getCurrentSearchResult()?.resultId}")
                }
            }
        }

        safeLaunch(Dispatchers.Main) {
            solutionViewModel.openReferInputFlow.collect { data ->
                if (data != null && data.pieceId == getPieceId() && data.resultId == getResultId()) {
                    ALog.i(TAG, "openInputViewFlow collect. $data.")
                    widget?.getInputBar()?.apply {
                        openInputView(
                            data.mode,
                            data.selectText,
                            data.onDismissEnd,
                            data.onCancelSelect,
                            null
                        )
                    }
                } else {
                    ALog.i(TAG, "openInputViewFlow collect, pieceId is not same, pieceId:${data?.pieceId}, real pieceId:${getPieceId()}.")
                }
            }
        }

        // The pair holds the piece id first and the in-wrong-book flag second; a true flag also
        // asks the view model to refresh.
        solutionViewModel.inWrongBookLiveData.observe(lifecycleOwner) {
            ALog.d(TAG, "wrong book state change updateWrongBookState $it")
            updateAddNoteState(it.first, it.second)
            if (it.second) {
                ALog.d(TAG, "try to show add wrong book added toast.")
                solutionViewModel.notifyRefresh()
            }
        }

        ALog.i(TAG, "initObserver end.")
    }

    /**
     * A solution whose source type is the wrong-book original hides both the widget and the input
     * area, then returns early. Otherwise both are shown, and the input area is hidden again if
     * the loading status for this similarId and reasoning type is finished. A null status keeps it
     * visible.
     */
    private fun refreshVisibility() {
        similarViewModel.solutionInfos[solutionInfo?.similarId]?.let { similarInfo ->
            val type = similarInfo.questionSourceType
            val wrongBookOriginalSourceType = QuestionSourceType.WrongBookOriginal.value
            if (type == wrongBookOriginalSourceType) {
                widget?.hide()
                inputAreaView?.hide()
                return
            }
        }
        widget?.show()
        inputAreaView?.show()
        val status = similarViewModel.getLoadingStatus(
            similarId = solutionInfo?.similarId ?: 0L,
            reasoningType = getCurrentSearchResult()?.reasoningType ?: ReasoningType.ReasoningTypeOFF
        )
        setBottomVisible(!(status != null && status.isFinished()))
    }

    /**
     * Only the input area is toggled here; the widget's own visibility is left to
     * refreshVisibility.
     */
    fun setBottomVisible(visible: Boolean) {
        if (visible) {
            inputAreaView?.show()
        } else {
            inputAreaView?.hide()
        }
    }

    /**
     * Without a current piece id the click is only logged; otherwise the view model handles the
     * wrong-book action for this piece.
     */
    fun onAddNoteClick() {
        if (getCurrentPiece()?.pieceId == null) {
            ALog.e(TAG, "click add note button error, piece id is null.")
            return
        }
        ALog.i(TAG, "click add note button, piece id: ${getCurrentPiece()?.pieceId}.")
        solutionViewModel.wrongBookButtonClick(
            searchId = getDetectionId() ?: 0L,
            pieceId = getPieceId() ?: 0L,
            subject = getCurrentPiece()?.subject,
            source = WrongBookQuestionSource.SimilarQuestionV2,
            context = appContext
        )
    }

    /**
     * The state is written to the view model before the button is selected, so the cache and the
     * UI agree.
     */
    fun updateAddNoteState(pieceId: Long, isInWrongBook: Boolean) {
        ALog.i(TAG, "update add note book ui, pieceId: $pieceId, isInWrongBook: $isInWrongBook.")
        solutionViewModel.setInWrongBook(pieceId, isInWrongBook)
        widget?.setAddNoteBookSelected(isInWrongBook)
    }

    /**
     * Fallback order is the view-model cache, then the current piece's inWrongBook, then false;
     * the piece field is taken from the current piece, not looked up by pieceId.
     */
    private fun isInWrongBook(pieceId: Long) = solutionViewModel.isInWrongBook(pieceId) ?: getCurrentPiece()?.inWrongBook ?: false
}
