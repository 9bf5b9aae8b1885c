/*
 * Drives the oral-practice selection page. It loads configuration, the user's saved grade, term
 * and zone, and a point tree from OralCalApiService, and keeps all of it in one OralSelectModel.
 * Results reach the page through refresh statuses and selectTitleLiveData. A refresh runs
 * refreshData, which may fetch the config (whose success chains into getUserConfigSync) and always
 * fetches the tree, whose outcome sets SUCCESS, NO_DATA or API_ERROR. Dialog changes go through
 * updateClickData to updateUserConfigSync, which saves them on the server and refreshes again, or
 * reverts the selection on failure.
 */
package com.bytedance.edu.tutor.study.oral.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.page.ITutorRefresh
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel.RefreshStatus
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.roma.OralRecordsSchemeModel
import com.bytedance.edu.tutor.study.oral.base.OralPracticePrefs
import com.bytedance.edu.tutor.study.oral.base.OralSelectConfigType
import com.bytedance.edu.tutor.study.oral.model2.CheckedOptionData
import com.bytedance.edu.tutor.study.oral.model2.OralConfigData
import com.bytedance.edu.tutor.study.oral.model2.OralOptionList
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogClickData
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogSelectData
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.common.oral_cal_common.kotlin.OralCalGrade
import hippo.api.common.oral_cal_common.kotlin.OralCalTerm
import hippo.api.common.oral_cal_common.kotlin.OralCalZone
import hippo.api.common.oral_cal_common.kotlin.Point
import hippo.oral_cal.api.kotlin.GetUserConfRequest
import hippo.oral_cal.api.kotlin.OralCalConfigRequest
import hippo.oral_cal.api.kotlin.SetUserConfRequest
import hippo.oral_cal.api.kotlin.rpc.OralCalApiService
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Implements ITutorRefresh so the page can trigger loads. All state lives in selectModel, and the
 * lambda-typed properties below expose topic and position handling as function values.
 */
class OralSelectViewModel : PageStateViewModel(), ITutorRefresh<Any?> {

    /**
     * Set by refreshWithProvider and read only by getLifecycleOwner, so it is null until the first
     * refreshWithProvider call.
     */
    private var lifecycleOwnerProvider: (() -> LifecycleOwner)? = null
    /**
     * Sent as enter_from in every tracking event and as entry_source in getRecordsSchemeModel. It
     * stays study_homepage unless a caller overwrites it.
     */
    var enterFrom = "study_homepage"
    /**
     * Single shared holder of selection, config and tree state; every property and call below
     * reads or changes it.
     */
    val selectModel: OralSelectModel = OralSelectModel()
    /**
     * Filled only by getUserConfigSync after a successful response, through postValue, which may
     * be called from any thread.
     */
    val selectTitleLiveData:MutableLiveData<String> = MutableLiveData<String>()

    companion object {
    }

    /**
     * Delegates to selectModel.selectedPosition; resetSelectionState sets it to OralOptionList(-1,
     * -1) on a passive refresh.
     */
    val selectedOption: OralOptionList
        get() = selectModel.selectedPosition


    fun updateSelectedPosition() {
        selectModel.updateSelectedPosition()
    }

    /**
     * True only when topicId equals selectModel.selectedTopicId. After a deselect in onTopicClick
     * or after resetSelectionState, that id is -1.
     */
    val isTopicSelected: (Long) -> Boolean =
        { topicId -> selectModel.selectedTopicId == topicId }

    /**
     * Toggles the selection. With topic 5 selected, tapping 5 sets the id to -1, while tapping 7
     * sets it to 7 and records the expand id for the current grade, term and zone. In both cases
     * it posts LOCAL_REFRESH instead of starting a network load.
     */
    val onTopicClick: (Long) -> Unit = { topicId ->
        TutorLogger.d("oral_select_tag", "OralSelectViewModel old: ${selectModel.selectedTopicId}")
        if (selectModel.selectedTopicId == topicId) {
            // 如果点击的是已选中的主题，取消选择
            selectModel.selectedTopicId = -1
        } else {
            // 选择新主题
            selectModel.selectedTopicId = topicId
            // Skipped when selectData is null, so no expand id is recorded while there is no
            // selection data.
            selectData?.let {
                selectModel.recordExpandId(it.gradleOption, it.termOption, it.zoneOption)
            }
        }
        TutorLogger.d("oral_select_tag", "OralSelectViewModel new: ${selectModel.selectedTopicId}")

        updateRefreshStatus(RefreshStatus.LOCAL_REFRESH)
    }

    /**
     * Stores the pair under topicId and replaces any earlier pair. getPointQuestionCount later
     * reads the second value for a point id from this same map.
     */
    val savePointPosition: (Long, Pair<Int, Int>) -> Unit = { topicId, index ->
        selectModel.expandIndexMap[topicId] = index
    }
    /**
     * Returns null when nothing has been saved for the id.
     */
    val pointPositionOf: (Long) -> Pair<Int, Int>? = { selectModel.expandIndexMap[it] }

    override fun refreshWithProvider(
        strategy: ITutorRefresh.RefreshStrategy,
        data: Any?,
        provider: (() -> LifecycleOwner)?,
    ) {
        // Stored before the next two calls, so getLifecycleOwner already returns this provider's
        // owner while they run.
        lifecycleOwnerProvider = provider
        observeRefreshStatus()
        refreshData(strategy)
    }

    /**
     * Order matters here. A passive refresh first restores the cached selection data and clears
     * the topic and position. Then LOADING is posted, and the network check can stop with
     * NO_NETWORK. Requests start only after that.
     */
    override fun refreshData(strategy: ITutorRefresh.RefreshStrategy, data: Any?) {
        TutorLogger.d("oral_select_tag", "OralSelectViewModel refreshData strategy: $strategy")
        if (strategy == ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH) {
            selectModel.restoreSelectDataFromCache()
            resetSelectionState()
        }
        updateRefreshStatus(RefreshStatus.LOADING)
        // When this check fails, no request is sent, and the status stays NO_NETWORK until the
        // next refresh.
        if (!NetworkUtils.c(AppContext.context)) {
            updateRefreshStatus(RefreshStatus.NO_NETWORK)
            TutorLogger.error("oral_select_tag", "OralSelectViewModel refreshData error! info: no network available!")
            return
        }
        // The config is refetched on every passive refresh, but on other strategies only while
        // sectionList is null; an empty, non-null list does not trigger it. The tree request below
        // is issued on every path that gets past the network check.
        if (strategy == ITutorRefresh.RefreshStrategy.PASSIVE_REFRESH || selectModel.sectionList == null) {
            getConfigSync()
        }
        getTreeSync()
    }

    /**
     * Saves the chosen options on the server. If all three are null, nothing is sent.
     */
    private fun updateUserConfigSync(
        gradleOption: CheckedOptionData?,
        termOption: CheckedOptionData?,
        zoneOption: CheckedOptionData?,
    ) {
        TutorLogger.d("oral_select_tag", "OralSelectViewModel updateUserConfigSync")
        if (gradleOption == null && termOption == null && zoneOption == null) return

        ViewModelUtil.viewModelApiCall(this) {
            call {

                // Each value falls back from the new option, to the current selectData option, to
                // 0. An id that findByValue cannot match becomes Unknown. For example, changing
                // only the term sends the new term together with the grade and zone already
                // selected.
                val grade = OralCalGrade.findByValue(
                    gradleOption?.optionId ?: selectData?.gradleOption?.optionId ?: 0
                ) ?: OralCalGrade.Unknown

                val term = OralCalTerm.findByValue(
                    termOption?.optionId ?: selectData?.termOption?.optionId ?: 0
                ) ?: OralCalTerm.Unknown

                val zone = OralCalZone.findByValue(
                    zoneOption?.optionId ?: selectData?.zoneOption?.optionId ?: 0
                ) ?: OralCalZone.Unknown

                val request = SetUserConfRequest(zone, grade, term)

                TutorLogger.d(
                    "oral_select_tag",
                    "OralSelectViewModel updateUserConfigSync grade=${request.grade} term=${request.term} zone=${request.zone}"
                )

                val orderResponse = OralCalApiService.setUserConfSync(request)
                // Any non-zero status code counts as failure here; the toast and revertSelection
                // undo the local choice.
                if (orderResponse.statusInfo.statusCode != 0) {
                    ToastManager.show("设置失败，请重新设置~")
                    TutorLogger.error(
                        "oral_select_tag",
                        "OralSelectViewModel updateUserConfigSync error! info:\n code:${orderResponse.statusInfo.statusCode}\n msg:${orderResponse.statusInfo.statusMsg}"
                    )
                    revertSelection()
                } else {

                    // Merge, apply and switchExpandId run in this order, and switchExpandId reads
                    // selectData after the first two. An ACTIVE refresh then runs, which refetches
                    // the config only if sectionList is null.
                    selectModel.mergeSelection(gradleOption, termOption, zoneOption)
                    selectModel.applySelection(gradleOption, termOption, zoneOption)
                    selectModel.switchExpandId(
                        selectData?.gradleOption,
                        selectData?.termOption,
                        selectData?.zoneOption
                    )
                    refreshData(ITutorRefresh.RefreshStrategy.ACTIVE_REFRESH)
                }
            }
            // Exceptions get the same toast and revert as a non-zero status code, so the user sees
            // a single failure path.
            onError {
                ToastManager.show("设置失败，请重新设置~")
                revertSelection()
                TutorLogger.error("oral_select_tag", "OralSelectViewModel updateUserConfigSync error! throwable: $it")
            }
        }
    }

    /**
     * Fetches the saved grade, term and zone; the config path calls it after a successful config
     * load. Failure is only logged, so neither the refresh status nor the title changes.
     */
    fun getUserConfigSync() {
        TutorLogger.d("oral_select_tag", "OralSelectViewModel getUserConfigSync")
        ViewModelUtil.viewModelApiCall(this) {
            call {

                val request = GetUserConfRequest()
                val orderResponse = OralCalApiService.getUserConfSync(request)
                if (orderResponse.statusInfo.statusCode != 0) {

                    TutorLogger.error(
                        "oral_select_tag",
                        "OralSelectViewModel getUserConfigSync error! info:\n code:${orderResponse.statusInfo.statusCode}\n msg:${orderResponse.statusInfo.statusMsg}"
                    )
                } else {
                    selectModel.updateSelection(orderResponse.grade, orderResponse.term, orderResponse.zone)
                    // Posted after updateSelection, so the title is computed from the updated
                    // model.
                    selectTitleLiveData.postValue(selectModel.getSelectConfigTitle())
                }
            }
            onError {
                TutorLogger.error("oral_select_tag", "OralSelectViewModel getUserConfigSync error! throwable: $it")
            }
        }
    }


    /**
     * Maps the tree response to a final status. Code 0 with sub-points parses the tree and posts
     * SUCCESS. Code 0 with an empty sub-point list, or 1060000, posts NO_DATA. Any other code, or
     * an exception, posts API_ERROR.
     */
    private fun getTreeSync() {
        ViewModelUtil.viewModelApiCall(this) {
            call {

                // The request is built by selectModel from its current state rather than passed
                // in.
                val request = selectModel.request

                TutorLogger.d("oral_select_tag","getTreeSync TreeRequest=$request")

                val orderResponse = OralCalApiService.getTreeSync(request)

                // 状态码 1060000 不算接口错误，按无数据处理
                val isError = orderResponse.statusInfo.statusCode != 0 && orderResponse.statusInfo.statusCode != 1060000

                if (isError) {
                    TutorLogger.error(
                        "oral_select_tag",
                        "OralSelectViewModel getTreeSync error! info:\n code:${orderResponse.statusInfo.statusCode}\n msg:${orderResponse.statusInfo.statusMsg}"
                    )
                    updateRefreshStatus(RefreshStatus.API_ERROR)
                } else {
                    val isNoData = orderResponse.statusInfo.statusCode == 1060000 || orderResponse.tree.point.subPoints.isEmpty()

                    if (isNoData) {
                        TutorLogger.error(
                            "oral_select_tag",
                            "OralSelectViewModel getTreeSync is NO_DATA! info: code:${orderResponse.statusInfo.statusCode}  status:${orderResponse.tree}"
                        )
                        updateRefreshStatus(RefreshStatus.NO_DATA)
                    } else {
                        // parsePointConfig runs only on this path; it is not called on NO_DATA or
                        // API_ERROR.
                        selectModel.parsePointConfig(orderResponse.tree.point)
                        updateRefreshStatus(RefreshStatus.SUCCESS)
                    }
                }
            }
            onError {
                TutorLogger.error("oral_select_tag", "OralSelectViewModel getTreeSync error! throwable: $it")
                updateRefreshStatus(RefreshStatus.API_ERROR)
            }
        }
    }

    /**
     * Loads the config and retries on a non-zero status code. Calls with retryCount 0, 1 and 2
     * send requests, and 3 returns at once, so there are at most three attempts. Exceptions go to
     * onError and are not retried. On success this path loads the user choice only after the
     * config has been handled.
     */
    fun getConfigSync(retryCount: Int = 0, allowRetry: Boolean = true) {
        TutorLogger.d("oral_select_tag", "getConfigSync")
        if (retryCount >= 3) {
            return
        }
        ViewModelUtil.viewModelApiCall(this) {
            call {

                val request = OralCalConfigRequest()

                val orderResponse = OralCalApiService.oralCalConfigSync(request)
                if (orderResponse.statusInfo.statusCode != 0) {
                    // With allowRetry false, a failed status ends the chain after logging.
                    // Otherwise the next attempt starts before this failure is logged.
                    if (allowRetry) {
                        getConfigSync(retryCount + 1)
                    }

                    TutorLogger.error(
                        "oral_select_tag",
                        "OralSelectViewModel getConfigSync retryCount=$retryCount error! info:\n code:${orderResponse.statusInfo.statusCode}\n msg:${orderResponse.statusInfo.statusMsg}"
                    )
                } else {
                    selectModel.handleOralCalConfig(orderResponse)
                    getUserConfigSync()
                }
            }
            onError {
                TutorLogger.error("oral_select_tag", "OralSelectViewModel getConfigSync error! throwable: $it")
            }
        }
    }

    /**
     * Returns null before refreshWithProvider has run, or when it was given a null provider.
     */
    override fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwnerProvider?.invoke()
    }

    val pointNames: List<String>
        get() = selectModel.pointNames

    val subPointsMap: Map<String, List<Point>>
        get() = selectModel.subPointsMap

    val selectConfigTitle: String
        get() = selectModel.getSelectConfigTitle()

    /**
     * False for both null and empty. getSectionList returns the raw value, which may be null.
     */
    fun hasSectionList(): Boolean {
        return !selectModel.sectionList.isNullOrEmpty()
    }


    fun getSectionList(): List<OralConfigData>? {
        return selectModel.sectionList
    }

    val selectData: OralSelectDialogSelectData?
        get() = selectModel.selectData

    // 获取数据变化标志
    val dataChanged: Boolean
        get() = selectModel.dataChanged

    // 重置数据变化标志
    fun resetDataChanged() {
        selectModel.dataChanged = false
    }

    /**
     * Clears the topic with -1 and the position with (-1, -1). Only passive refresh calls it,
     * after the cached selection has been restored.
     */
    private fun resetSelectionState() {
        selectModel.updateSelectedTopicId(-1)
        selectModel.selectedPosition = OralOptionList(-1, -1)
    }

    /**
     * Delegates to selectModel; both failure paths of updateUserConfigSync call it.
     */
    fun revertSelection() {
        selectModel.revertSelection()
    }

    /**
     * Entry point for dialog changes. It only logs and forwards to updateUserConfigSync, which
     * ignores a call where all three options are null.
     */
    fun updateClickData(
        gradleOption: CheckedOptionData?,
        termOption: CheckedOptionData?,
        zoneOption: CheckedOptionData?
    ) {
        TutorLogger.d(
            "oral_select_tag",
            "updateClickData  gradleOption=$gradleOption termOption=$termOption zoneOption=$zoneOption"
        )
        updateUserConfigSync(gradleOption, termOption, zoneOption)
    }

    /**
     * Builds the event on AsyncRunner and sends click_button; errors only reach the log. Grade,
     * schedule, version and point fields are added only when functionType is practice_enter and
     * point is non-null. Missing options are written as 0.
     */
    fun reportClickSelectPageLog(functionType: String, buttonType: String, point: Point? = null) {
        TutorLogger.d("oral_select_tag", "reportClickSelectPageLog  functionType=$functionType buttonType=$buttonType point=$point")
        AsyncRunner.execute({
            val jsonObject = JSONObject().apply {
                put("page_name", "oral_practice")
                put("enter_from", enterFrom)
                put("function_type", functionType)
                put("button_type", buttonType)
                if (functionType == "practice_enter" && point != null) {
                    selectData?.let {
                        put("grade", it.gradleOption?.optionId ?: 0)
                        put("schedule", it.termOption?.optionId ?: 0)
                        put("version", it.zoneOption?.optionId ?: 0)
                    }
                    point?.let {
                        put("knowledge_point_id", it.pointId)
                        put("knowledge_point_name", it.pointName)
                        // The question count comes from expandIndexMap and defaults to 10.
                        put("knowledge_question_num", getPointQuestionCount(it.pointId))
                    }
                }
            }
            TutorEventTracker.trackEvent("click_button", jsonObject)
        }, onFail = {
            TutorLogger.error("oral_select_tag", "reportClickSelectPageLog error:$it")
        })
    }

    /**
     * item_show event for the settings dialog. The option fields are left out entirely when
     * selectData is null, and a null option inside it is written as 0.
     */
    fun reportItemShowSelectDialogLog() {
        TutorLogger.d("oral_select_tag", "reportItemShowSelectDialogLog")
        AsyncRunner.execute({
            val jsonObject = JSONObject().apply {
                put("page_name", "oral_practice")
                put("enter_from", enterFrom)
                selectData?.let {
                    put("grade", it.gradleOption?.optionId ?: 0)
                    put("schedule", it.termOption?.optionId ?: 0)
                    put("version", it.zoneOption?.optionId ?: 0)
                }
                put("item_type", "oral_practice_settings")
            }
            TutorEventTracker.trackEvent("item_show", jsonObject)
        }, onFail = {
            TutorLogger.error("oral_select_tag", "reportItemShowSelectDialogLog error:$it")
        })
    }

    /**
     * button_type can be written up to three times, and JSONObject.put replaces the earlier value,
     * so the last write wins. For example, with isClickOk true and type TERM, the event ends with
     * oral_practice_settings_schedule, while grade, schedule and version from data remain.
     */
    fun reportClickSelectDialogLog(data: OralSelectDialogClickData? = null, type: OralSelectConfigType? = null) {
        TutorLogger.d("oral_select_tag", "reportClickSelectDialogLog data=$data type=$type")
        AsyncRunner.execute({
            val jsonObject = JSONObject().apply {
                put("page_name", "oral_practice")
                put("enter_from", enterFrom)
                put("item_type", "oral_practice_settings")
                data?.let {
                    put("button_type", "oral_practice_settings_close_button")  // 点击区域
                    if (data.isClickOk) {
                        put("button_type", "oral_practice_settings_submit")  // 点击区域
                        put("grade", it.gradleOption?.optionId ?: 0)
                        put("schedule", it.termOption?.optionId ?: 0)
                        put("version", it.zoneOption?.optionId ?: 0)
                    }
                }
                type?.let {
                    when (it) {
                        OralSelectConfigType.GRADE -> {
                            put("button_type", "oral_practice_settings_grade")  // 点击区域
                        }

                        OralSelectConfigType.TERM -> {
                            put("button_type", "oral_practice_settings_schedule")  // 点击区域
                        }

                        OralSelectConfigType.ZONE -> {
                            put("button_type", "oral_practice_settings_version")  // 点击区域
                        }

                        else -> {}
                    }
                }
            }
            TutorEventTracker.trackEvent("click_button", jsonObject)
        }, onFail = {
            TutorLogger.error("oral_select_tag", "reportClickSelectDialogLog error:$it")
        })
    }

    /**
     * stayTime is passed through unchanged as stay_time; the caller decides its unit.
     */
    fun reportLeaveSelectDialogLog(stayTime: Long) {
        TutorLogger.d("oral_select_tag", "reportLeaveSelectDialogLog")
        AsyncRunner.execute({
            val jsonObject = JSONObject().apply {
                put("page_name", "oral_practice")
                put("enter_from", enterFrom)
                put("item_type", "oral_practice_settings")
                put("stay_time", stayTime)
                selectData?.let {
                    put("grade", it.gradleOption?.optionId ?: 0)
                    put("schedule", it.termOption?.optionId ?: 0)
                    put("version", it.zoneOption?.optionId ?: 0)
                }
            }
            TutorLogger.d("oral_select_tag", "reportLeaveSelectDialogLog   jsonObject=$jsonObject")
            TutorEventTracker.trackEvent("leave_page", jsonObject)
        }, onFail = {
            TutorLogger.error("oral_select_tag", "reportLeaveSelectDialogLog error:$it")
        })
    }

    /**
     * Returns the second value of the pair saved under this id by savePointPosition, or 10 when
     * none is saved. For example, a saved pair (2, 15) gives 15.
     */
    fun getPointQuestionCount(pointId: Long): Int {
        return selectModel.expandIndexMap[pointId]?.second ?: 10
    }

    // The grade guide opens by itself once per user.
    fun canShowGradeGuide(): Boolean = OralPracticePrefs.getUserInt("oral_grade_guide_shown") == -1

    /**
     * Writes 1, so canShowGradeGuide, which needs the stored value to be -1, returns false
     * afterward.
     */
    fun markGradeGuideShown() = OralPracticePrefs.setUserInt("oral_grade_guide_shown", 1)

    /**
     * Unlike the tracking methods, this passes missing options as null rather than 0.
     */
    fun getRecordsSchemeModel(): OralRecordsSchemeModel {
        return with(OralRecordsSchemeModel) {
            OralRecordsSchemeModel(
                grade = selectData?.gradleOption?.optionId,
                schedule = selectData?.termOption?.optionId,
                version = selectData?.zoneOption?.optionId,
                schemaExtraParams = mapOf(
                    "entry_source" to enterFrom
                )
            )
        }
    }

    /**
     * Routes base-class log messages to TutorLogger.debug.
     */
    override fun logInfo(info: String) {
        TutorLogger.debug(info)
    }

    /**
     * Builds a webview link for the point. Only point_name is URL-encoded as UTF-8, missing
     * options become 0, and count comes from getPointQuestionCount. enter_from is the fixed value
     * oral_practice rather than enterFrom.
     */
    fun buildPointUrl(point: Point): String {
        var pointUrl =
            "sslocal://webview?url=https%3A%2F%2Fstudy.example%2Fedu%2Fwrong-question-book%2Foral-calc-pdf%2Findex.html" +
                    "&need_login=1&hide_nav_bar=1&should_full_screen=1" +
                    "&point_id=${point.pointId}" +
                    "&count=${getPointQuestionCount(point.pointId)}" +
                    "&point_name=${URLEncoder.encode(point.pointName, "UTF-8")}" +
                    "&enter_from=oral_practice" +
                    "&grade=${selectData?.gradleOption?.optionId ?: 0}" +
                    "&schedule=${selectData?.termOption?.optionId ?: 0}" +
                    "&version=${selectData?.zoneOption?.optionId ?: 0}"
        return pointUrl
    }

}
