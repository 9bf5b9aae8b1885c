/*
 * Loads a paged list of oral calculation exercise reports and groups them under date labels for a
 * list screen. A passive refresh resets paging, checks the network and reports LOADING. Each
 * refresh then fetches the page at pageIndex through a synchronous API call inside
 * viewModelApiCall and classifies the response as an error, no data or data. For data,
 * handleReportData advances pageIndex, appends the exercises into reportMap, rebuilds dateList
 * from its keys and calls onLoadComplete. Click tracking builds its event parameters inside
 * AsyncRunner.execute and logs any failure.
 */
package com.bytedance.edu.tutor.study.oral.model

import androidx.lifecycle.LifecycleOwner
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh.RefreshStrategy
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.roma.OralRecordsSchemeModel
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.DateUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import hippo.api.common.oral_cal_common.kotlin.PageRequest
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportListRequest
import hippo.oral_cal.api.kotlin.GetOralCalExerciseReportListResponse
import hippo.oral_cal.api.kotlin.OralCalExercise
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService
import org.json.JSONObject

/**
 * @description: oral_records view model
 */
class OralRecordsViewModel : PageStateViewModel(), ITutorRefresh<Any> {
    companion object {
        const val TAG = "oral_record_tag"
        const val PAGE_SIZE = 20
    }

    /**
     * Null until refreshWithProvider runs; getLifecycleOwner invokes it on every call instead of
     * caching an owner.
     */
    private var lifecycleOwnerProvider: (() -> LifecycleOwner)? = null

    override fun refreshWithProvider(
        strategy: RefreshStrategy,
        customData: Any?,
        lifecycleOwnerProvider: (() -> LifecycleOwner)?,
    ) {
        // Stored before refreshData so that getLifecycleOwner can already reach it while this
        // refresh runs.
        this.lifecycleOwnerProvider = lifecycleOwnerProvider
        refreshData(strategy)
    }

    override fun refreshData(strategy: RefreshStrategy, customData: Any?) {
        TutorLogger.debug(TAG, "OralRecordsViewModel refreshData strategy: $strategy requestIndex=$pageIndex")

        // Only a passive refresh starts over from page 0; any other strategy continues from the
        // current pageIndex and keeps the loaded data.
        if (strategy == RefreshStrategy.PASSIVE_REFRESH) {
            resetState()
            observeRefreshStatus()
            updateRefreshStatus(RefreshStatus.LOADING)
            // The network check runs only on passive refresh, after state has been reset, so the
            // screen is left empty with NO_NETWORK.
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                updateRefreshStatus(RefreshStatus.NO_NETWORK)
                TutorLogger.error(
                    TAG,
                    "OralRecordsViewModel refreshData error! info: no network available!"
                )
                return
            }
        }
        // Once the last page is in, non-passive refreshes do nothing; a passive refresh clears
        // this flag first in resetState.
        if (isLoadedAll) {
            TutorLogger.debug(TAG, "OralRecordsViewModel refreshData isLoadedAll")
            return
        }

        viewModelApiCall {
            onRequest {
                // pageIndex advances only in handleReportData, so a failed or empty response
                // leaves it unchanged and the next refresh requests the same page again.
                val requestIndex = pageIndex
                val request = GetOralCalExerciseReportListRequest(
                    PageRequest(
                        PAGE_SIZE,
                        requestIndex
                    )
                )

                val response = OralCalApiService.getOralCalExerciseReportListSync(request)
                // Any non-zero status code counts as a failure.
                val error = response.takeIf { it.statusInfo.statusCode != 0 }
                if (error != null) {
                    TutorLogger.error(
                        TAG,
                        "OralRecordsViewModel refreshData pageIndex=$pageIndex error! info:\n code:${error.statusInfo.statusCode}\n msg:${error.statusInfo.statusMsg}"
                    )
                    // A failure on a later page changes no status, so the rows already shown stay
                    // visible.
                    if (pageIndex == 0) {
                        updateRefreshStatus(RefreshStatus.API_ERROR)
                    }
                } else if (response.pageResponse.total == 0L ||
                    (pageIndex == 0 && response.exerciseList.isEmpty())
                ) {
                    // An empty later page with a non-zero total is not caught here and goes to
                    // handleReportData.
                    updateRefreshStatus(RefreshStatus.NO_DATA)
                } else {
                    handleReportData(response)
                    // By this point handleReportData has already incremented pageIndex, so 1 means
                    // the first page has just loaded.
                    if (pageIndex == 1) {
                        updateRefreshStatus(RefreshStatus.SUCCESS)
                    } else {
                        updateRefreshStatus(RefreshStatus.LOCAL_REFRESH)
                    }
                }
            }
            // Thrown exceptions report API_ERROR on any page, unlike the status-code branch, which
            // does so only on page 0.
            onError { throwable ->
                TutorLogger.error(
                    TAG,
                    "OralRecordsViewModel refreshData error! throwable: $throwable"
                )
                updateRefreshStatus(RefreshStatus.API_ERROR)
            }
        }
    }


    private fun resetState() {
        this.pageIndex = 0
        this.isLoadedAll = false
        this.reportMap.clear()
    }

    fun handleReportData(
        data: GetOralCalExerciseReportListResponse
    ) {
        // Example with total 45 and PAGE_SIZE 20: after pages 1, 2 and 3, the processed count is
        // 20, 40 and 60, and only 60 > 45 sets isLoadedAll.
        pageIndex += 1
        val totalProcessedCount = (pageIndex * PAGE_SIZE).toLong()
        val totalItemCount = data.pageResponse.total
        TutorLogger.debug(TAG, "OralRecordsViewModel handleReportData total: $totalItemCount")
        isLoadedAll = totalProcessedCount > totalItemCount
        // reportMap is a LinkedHashMap, so labels keep the order in which they first appear across
        // pages, and later items with the same label join the existing list.
        data.exerciseList.forEach {
            val dateLabel = formatDateLabel(it.createdAt)
            if (reportMap[dateLabel] == null) {
                reportMap[dateLabel] = mutableListOf()
            }
            reportMap[dateLabel]?.add(it)
        }
        // footer entry shown once every page has been loaded
        if (isLoadedAll) {
            // An extra key with an empty list is added last and acts as the footer row.
            reportMap["- 到底了 -"] = mutableListOf()
        }

        // dateList is rebuilt from the keys on every page so it follows reportMap's order,
        // including the footer key.
        dateList.clear()
        dateList.addAll(reportMap.keys)
        onLoadComplete?.invoke(isLoadedAll)
    }

    /**
     * Today and yesterday get fixed labels, and any other day uses DateUtils' month-day string,
     * computed up front even when it is not used.
     */
    private fun formatDateLabel(timestampSeconds: Long): String {
        val dateStr = DateUtils.formatMonthDay(timestampSeconds)
        return if (DateUtils.isToday(timestampSeconds)) {
            "今天"
        } else if (DateUtils.isYesterday(timestampSeconds)) {
            "昨天"
        } else {
            dateStr
        }
    }

    override fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwnerProvider?.invoke()
    }

    /**
     * Sends a click_button event; schema fields default to 0 when null, and exercise fields are
     * added only when a report is given.
     */
    fun reportClickRecordsLog(buttonType: String,
                              schemaModel: OralRecordsSchemeModel? = null,
                              report: OralCalExercise? = null) {
        TutorLogger.debug(TAG, "reportClickRecordsLog buttonType=$buttonType id=${report?.pointId} schemaModel=$schemaModel")

        AsyncRunner.execute({
            val param = JSONObject().apply {
                put("page_name", "oral_practice_record")
                put("enter_from", "oral_practice")
                put("button_type", buttonType)
                schemaModel?.let {
                    put("grade", it.grade ?: 0)
                    put("schedule", it.schedule ?: 0)
                    put("version", it.version ?: 0)
                }
                report?.let {
                    put("knowledge_point_id", it.pointId)
                    put("knowledge_point_name", it.pointName)
                    put("knowledge_question_num", it.questionCount)
                    put("each_prc_id", it.exerciseId)
                }
            }
            TutorEventTracker.trackEvent(
                "click_button",
                param
            )
        }, error = {
            TutorLogger.error(
                TAG,
                "reportClickRecordsLog error:$it"
            )
        })
    }

    override fun logInfo(info: String) {
        TutorLogger.debug(
            TAG,
            info
        )
    }

    private var isLoadedAll: Boolean = false

    /**
     * Counts the pages handled successfully and is also the page index sent with the next request.
     */
    var pageIndex: Int = 0

    /**
     * Receives isLoadedAll after each processed page.
     */
    var onLoadComplete: ((Boolean) -> Unit)? = null

    /**
     * Maps each date label to its exercises in insertion order; resetState clears it.
     */
    var reportMap: LinkedHashMap<String, MutableList<OralCalExercise>> = linkedMapOf()

    /**
     * Holds a copy of reportMap's keys, replaced after every processed page.
     */
    var dateList: MutableList<String> = mutableListOf()
}
