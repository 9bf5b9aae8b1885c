/*
 * Measures loading times on the similar-question page by pairing start events with end events from
 * the view model's operate flow, then sending each elapsed time back through the view model.
 * onInit starts three collectors: lifecycle events, which clear the seen-key registry on destroy;
 * page index changes, which report page entry on the activity; and operate data, which go to
 * handleOperateData. Start events wait in pendingReports until a matching end event takes them
 * out, and onDestroy empties that list. End events with no start are dropped, except page errors,
 * which are timed from the page start timestamp they carry.
 */
package com.bytedance.edu.tutor.solution.similar.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.similar.SimilarQuestionActivity
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeData
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeLoadingType.ANSWER_ANALYSIS_LOADING
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeLoadingType.FAIL_FAIL_LOADING
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeLoadingType.FAIL_FIRST_ITEM_LOADING
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeLoadingType.FAIL_LOADING
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeLoadingType.FIRST_ITEM_LOADING
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateData
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.ANALYSIS_SUCCESS
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.CLICK_SHOW_ANSWER
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.PAGE_ERROR
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.PAGE_RELOAD
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.PAGE_SUCCESS
import com.bytedance.edu.tutor.solution.similar.TraceLoadingTimeOperateType.START_PAGE
import com.bytedance.edu.tutor.solution.similar.viewmodel.SimilarViewModel
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.presenter.BasePresenter
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.LifecycleDispatcher
import com.bytedance.edu.tutor.solution.widget.SeenKeyRegistry
import com.ss.android.agilelogger.ALog
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.FlowCollector

class SimilarTrackPresenter(mContext: ModuleHost) : BasePresenter(mContext) {

    companion object {
        private const val TAG = "[similar_page][SimilarTrackPresenter]"
    }

    /**
     * Resolved lazily from lifecycleOwner on first use; the cast throws if the owner is not a
     * ViewModelStoreOwner, and NONE mode means the first access must not race across threads.
     */
    private val similarViewModelLazy: Lazy<SimilarViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(SimilarViewModel::class.java)
    }

    val similarViewModel by similarViewModelLazy

    private val lifecycleDispatcherLazy: Lazy<LifecycleDispatcher> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(LifecycleDispatcher::class.java)
    }

    val lifecycleDispatcher by lifecycleDispatcherLazy

    /**
     * Start nodes awaiting their end node, in arrival order. Because of the removeAll in
     * handleOperateData, it holds at most one entry per detectionId, pieceId, reasoningType and
     * operateType.
     */
    private val pendingReports = mutableListOf<TraceLoadingTimeOperateData>()

    override fun onInit() {
        // Each collect suspends for as long as its flow runs, so each flow needs its own coroutine
        // or the later collectors would never start.
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect(LifecycleEventCollector)
        }
        lifecycleOwner.lifecycleScope.safeLaunch {
            similarViewModel.currentIndexFlow
                .collect(IndexChangeCollector())
        }
        lifecycleOwner.lifecycleScope.safeLaunch {
            similarViewModel.loadingTimeOperateFlow
                .collect(OperateDataCollector())
        }
    }

    private inner class IndexChangeCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            ALog.i(TAG, "initData collect indexChangeEvent start, index:$value.")
            // If the context is not a SimilarQuestionActivity, the index change is only logged.
            val activity = context as? SimilarQuestionActivity
            activity?.reportEnterPage()
            ALog.i(TAG, "initData collect indexChangeEvent end, index:$value.")
        }
    }

    private inner class OperateDataCollector: FlowCollector<TraceLoadingTimeOperateData>{
        override suspend fun emit(value: TraceLoadingTimeOperateData) {
            ALog.i(TAG, "receive loading time operate type: $value.")
            handleOperateData(value)
        }
    }

    // Start nodes are remembered; end nodes are paired with the latest matching start node
    // of the same item and the elapsed time is reported.
    fun handleOperateData(data: TraceLoadingTimeOperateData) {
        if (data.operateType == START_PAGE ||
            data.operateType == PAGE_RELOAD ||
            data.operateType == CLICK_SHOW_ANSWER
        ) {
            ALog.i(TAG, "data:$data is start node, add to report set.")
            // A repeated start of the same kind for the same item replaces the earlier one, so
            // timing restarts. For example, two START_PAGE events for one piece leave only the
            // later one.
            pendingReports.removeAll {
                val isStart = it.detectionId == data.detectionId &&
                        it.pieceId == data.pieceId &&
                        it.reasoningType == data.reasoningType &&
                        it.operateType == data.operateType
                isStart
            }
            pendingReports.add(data)
            return
        }
        // Keeps every pending start for the same item, whatever its kind, in arrival order, so
        // lastOrNull below picks the most recent one.
        val similarOperateData = pendingReports.filter {
            val isSame = it.detectionId == data.detectionId &&
                    it.pieceId == data.pieceId &&
                    it.reasoningType == data.reasoningType
            isSame
        }
        if (similarOperateData.isEmpty()) {
            // Has an effect only for PAGE_ERROR; any other unmatched end event is dropped.
            reportPageError(data)
            ALog.i(
                TAG,
                "data:$data has not start node return1."
            )
            return
        }
        // Page results pair with the latest START_PAGE or PAGE_RELOAD, and ANALYSIS_SUCCESS pairs
        // with the latest CLICK_SHOW_ANSWER. Any other type has no start node.
        val startNode = when (data.operateType) {
            PAGE_SUCCESS, PAGE_ERROR -> {
                similarOperateData.lastOrNull {
                    it.operateType == START_PAGE || it.operateType == PAGE_RELOAD
                }
            }
            ANALYSIS_SUCCESS -> {
                similarOperateData.lastOrNull { it.operateType == CLICK_SHOW_ANSWER }
            }
            else -> {
                ALog.i(TAG, "data:$data has not match node return2.")
                null
            }
        }
        if (startNode == null) {
            reportPageError(data)
            ALog.i(
                TAG,
                "data:$data has not match node return3."
            )
            return
        }
        // The start kind sets the category. PAGE_SUCCESS after START_PAGE gives
        // FIRST_ITEM_LOADING, and after PAGE_RELOAD it gives FAIL_FIRST_ITEM_LOADING. PAGE_ERROR
        // after START_PAGE gives FAIL_LOADING, and after PAGE_RELOAD it gives FAIL_FAIL_LOADING.
        val loadType = when (data.operateType) {
            PAGE_SUCCESS -> {
                if (startNode.operateType == START_PAGE) {
                    FIRST_ITEM_LOADING
                } else {
                    FAIL_FIRST_ITEM_LOADING
                }
            }
            PAGE_ERROR -> {
                if (startNode.operateType == START_PAGE) {
                    FAIL_LOADING
                } else {
                    FAIL_FAIL_LOADING
                }
            }
            ANALYSIS_SUCCESS -> {
                ANSWER_ANALYSIS_LOADING
            }
            else -> {
                ALog.i(TAG, "data:$data has not match node return4.")
                null
            }
        }
        if (loadType == null) {
            reportPageError(data)
            ALog.i(
                TAG,
                "data:$data has not match node return5."
            )
            return
        }
        ALog.i(TAG, "before report loading time, size:${pendingReports.size}.")
        // Removing the start makes each start pair with only one end. For example, START_PAGE at
        // 1000 followed by PAGE_SUCCESS at 1750 reports 750 as FIRST_ITEM_LOADING, and a second
        // PAGE_SUCCESS for that item then finds no start.
        pendingReports.remove(startNode)
        similarViewModel.trackLoadingTime(
            TraceLoadingTimeData(
                loadType,
                data.timeStamp - startNode.timeStamp,
                data.loadingResult
            ), context, false
        )
        ALog.i(TAG, "after report loading time, size:${pendingReports.size}.")
    }

    /**
     * Fallback used when an end event has no usable start: a page error is reported as
     * FAIL_LOADING, measured from the pageStartTimeStamp carried in the event itself.
     */
    private fun reportPageError(data: TraceLoadingTimeOperateData) {
        if (data.operateType == PAGE_ERROR) {
            ALog.i(TAG, "receive page error, report directly.")
            similarViewModel.trackLoadingTime(
                TraceLoadingTimeData(FAIL_LOADING,
                    data.timeStamp - data.pageStartTimeStamp,
                    data.loadingResult), context, false)
        }
    }

    /**
     * Drops unpaired starts so that nothing is reported for them after the presenter is destroyed.
     */
    override fun onDestroy() {
        pendingReports.clear()
    }

    /**
     * A single object shared by every presenter instance; it clears the global SeenKeyRegistry on
     * ON_DESTROY, and all other events are only logged.
     */
    private object LifecycleEventCollector: FlowCollector<Lifecycle.Event> {
        override suspend fun emit(value: Lifecycle.Event) {
            ALog.e("TrackPresenter", "lifeCycle event:${value}")
            when (value) {
                Lifecycle.Event.ON_DESTROY -> {
                    SeenKeyRegistry.clearSeenKeys()
                }
                else -> {}
            }
        }
    }
}
