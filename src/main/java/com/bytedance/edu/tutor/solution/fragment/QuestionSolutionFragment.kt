package com.bytedance.edu.tutor.solution.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.solution.BaseQuestionHost
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.displayName
import com.bytedance.edu.tutor.solution.fadeIn
import com.bytedance.edu.tutor.solution.fadeOut
import com.bytedance.edu.tutor.solution.entity.SearchPieceEntity
import com.bytedance.edu.tutor.solution.loading.AnalysisLoadingState
import com.bytedance.edu.tutor.solution.loading.AnalysisNotifyState
import com.bytedance.edu.tutor.solution.loading.AnalysisRefreshState
import com.bytedance.edu.tutor.solution.loading.AnalysisStreamingState
import com.bytedance.edu.tutor.solution.loading.ContinueLoadingState
import com.bytedance.edu.tutor.solution.loading.ErrorLoadingState
import com.bytedance.edu.tutor.solution.loading.HiddenLoadingState
import com.bytedance.edu.tutor.solution.loading.LoadingState
import com.bytedance.edu.tutor.solution.loading.RemainLoadingState
import com.bytedance.edu.tutor.solution.loading.ResultAreaLoadingView
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.stream.StreamStartType
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.question.kotlin.ItemStreamType

internal fun QuestionSolutionFragment.loadingStageReport(
    errorType: ServiceErrorType?,
    stage: LoadingStage
) {
    val status = when {
        // A missing error type counts as success. Any error type not matched below is reported as
        // "fail_tab_retry".
        errorType == null || errorType == ServiceErrorType.NoError -> {
            "success"
        }
        errorType == ServiceErrorType.ErrorRetryALl -> {
            "fail_overall_retry"
        }
        errorType == ServiceErrorType.ErrorNoRetry -> {
            // ErrorNoRetry is reported as "fail_sensitive" during the analysis stage and as
            // "fail_not_retry" at every other stage.
            if (stage == LoadingStage.ANALYSIS) "fail_sensitive" else "fail_not_retry"
        }
        else -> {
            "fail_tab_retry"
        }
    }
    (activity as? BaseQuestionHost)?.getQuestionViewModel()?.reportLoadingStage(
        stage,
        status,
        getViewModel().currentResult()?.resultId
    )
}

internal fun QuestionSolutionFragment.regenerateSearchPieceUi(
    context: Context,
    searchPiece: SearchPieceEntity?
) {
    // A null searchPiece clears both the fragment's result and the view model's search result
    // before regeneration is marked finished.
    setSolutionResult(searchPiece)
    getViewModel().setSearchResult(searchPiece?.searchResult)
    setRegenerating(false)
}

internal fun QuestionSolutionFragment.applyLoadingState(
    newState: LoadingState?,
    solution: SearchItemResult?,
    errorType: ServiceErrorType?,
    callback: (() -> Unit)?
) {
    // There is no else branch. A null or unlisted state changes nothing on screen but is still
    // logged below.
    when (newState) {
        AnalysisStreamingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(AnalysisStreamingState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.fadeIn()
            getStreamContainers()[ItemStreamType.Analysis]?.hide()
            // 解析布局还未创建时，改为更新加载状态
            if (getStreamLayouts()[ItemStreamType.Analysis] == null) {
                // The analysis layout does not exist yet, so this falls back to the
                // ContinueLoadingState path through the view model instead of streaming.
                getViewModel().updateLoading(solution, ContinueLoadingState)
            } else {
                getStreamLayouts()[ItemStreamType.Analysis]?.run {
                    show()
                    a(StreamStartType.START, "", "analysis")
                    // A null analysis is streamed as an empty string rather than skipped.
                    a(solution?.answerAnalysis ?: "", true)
                    SolutionLogger.log("QuestionSolutionFragment", "仅刷新解析文案")
                }
            }
            // 首次加载时上报解析开始阶段
            if (isFirstLoad()) {
                showLoadingStage(LoadingStage.ANALYSIS_START, errorType)
                setFirstLoad(false)
            }
        }

        AnalysisLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(AnalysisLoadingState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            getStreamContainers()[ItemStreamType.Analysis]?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getStreamLayouts()[ItemStreamType.Analysis]?.run {
                a(StreamStartType.START, "", "analysis")
                a(solution?.answerAnalysis ?: "", true)
                a()
            }
            showLoadingStage(LoadingStage.ANALYSIS, errorType)
        }

        AnalysisNotifyState -> {
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            // This is the only state that hands the callback on to updateLoading.
            getViewModel().updateLoading(solution, newState, callback)
            showLoadingStage(LoadingStage.ANALYSIS, errorType)
        }

        HiddenLoadingState -> {
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
            // Other states fade this view out. Opacity is restored here so the hidden-state view
            // actually shows.
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.alpha = 1.0f
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                ?.showState(HiddenLoadingState)
        }

        ContinueLoadingState -> {
            // This fills in a null analysis on the shared solution object before it reaches the
            // view model. When solution itself is null, nothing is set.
            if (solution?.answerAnalysis == null) {
                solution?.answerAnalysis = ""
            }
            getViewModel().updateLoading(solution, newState)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.fadeOut()
            showLoadingStage(LoadingStage.RESULT, errorType)
        }

        ErrorLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.show()
            // With ErrorNoRetry, the error view's action calls notifySolutionReady instead of the
            // caller's callback. Every other error type forwards the callback.
            if (errorType == ServiceErrorType.ErrorNoRetry) {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                    ?.showState(
                        ErrorLoadingState,
                        errorType,
                        object : () -> Unit {
                            override fun invoke() {
                                notifySolutionReady()
                            }
                        })
            } else {
                view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)
                    ?.showState(ErrorLoadingState, errorType, { callback?.invoke() })
            }
            showLoadingStage(LoadingStage.RESULT, errorType)
        }

        RemainLoadingState -> {
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getViewModel().updateLoading(solution, newState)
            showLoadingStage(LoadingStage.REMAIN, errorType)
        }

        AnalysisRefreshState -> {
            setFirstLoad(true)
            view?.findViewById<ResultAreaLoadingView>(R.id.result_loading_container)?.hide()
            view?.findViewById<RecyclerView>(R.id.solution_item_rv)?.show()
            getViewModel().updateLoading(solution, newState)
        }
    }
    // Runs for every state, including null.
    SolutionLogger.log(
        "QuestionSolutionFragment",
        "resultId:${getViewModel().currentResult()?.resultId};${newState?.displayName} ${newState}错误类型:${errorType}"
    )
}
