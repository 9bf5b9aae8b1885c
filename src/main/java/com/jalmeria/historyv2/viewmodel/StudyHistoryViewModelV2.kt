/*
 * Holds the study-history screen state and turns user actions into repository calls, publishing
 * every result as one immutable UiState through a StateFlow. The flow starts with
 * refreshRecordTabs, which builds the tabs from local or remote configuration and from feature
 * flags. applyDefaultSelectTab may then preselect a tab, and refresh requests the records for the
 * selected type or, for the all tab, for every other tab in recordTabs. Paging, retry, delete-mode
 * changes and deletion each launch on the IO dispatcher through safeLaunch. Each copies the
 * repository's full item list and DiffResult into the state instead of merging.
 */
package com.jalmeria.historyv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel.DefaultSelectTab
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.rpc.model.kotlin.StudyRecordPair
import com.bytedance.rpc.model.kotlin.StudyRecordTypeV2
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.model.StudyRecordType
import com.jalmeria.historyv2.model.toRecordType
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.FetchMode
import com.jalmeria.historyv2.repository.StudyHistoryRepositoryV2.SrcResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 学习记录页 ViewModel
 *
 * @description 学习记录界面 ViewModel，主要负责 UI 状态的管理更新：
 * - 状态更新：定义数据流、更新数据流。currentRecordType 等状态由该类维护，数据的获取则放到了 [repository]。
 *
 * 1. 异常处理
 *      协程中的异常统一由 [safeLaunch] 捕获并记录日志。
 * 2. 线程调度
 *      数据请求放到 IO 线程执行，避免阻塞主线程。
 * 3. 关于上拉下拉(刷新和加载更多)状态和数据更新（data diff）
 * */
class StudyHistoryViewModelV2 : ViewModel() {

    /**
     * UI 状态
     *
     * @property items 列表数据
     * @property loading 首次加载/刷新时状态
     * @property loadingMore 加载更多时状态
     */
    data class UiState(
            val items: List<Any> = listOf(),
            val loading: Boolean = true,
            var loadingMore: Boolean = false,
            val hasMore: Boolean = false,
            val initialReqError: Boolean = false,
            val loadMoreReqError: Boolean = false,
            val diffResult: DiffUtil.DiffResult? = null,
            val refreshItems: Int = 0
    )

    /**
     * Source of every list shown. Each successful result from it carries the complete item list to
     * display plus a DiffResult, and that list replaces items in the state rather than being
     * merged with it.
     */
    private val repository = StudyHistoryRepositoryV2()

    /**
     * Every change goes through update with copy, so any field not named in a given copy keeps its
     * previous value.
     */
    private val mutableUiState = MutableStateFlow(UiState())
    // 对外暴露不可变的状态流
    val uiState = mutableUiState as StateFlow<UiState>

    /**
     * Cleared after the first successful refresh, so the notice groups are marked read once per
     * view model instance and not on each tab switch or reload.
     */
    var isFirstRefresh = true

    /**
     * 学习记录 Tabs
     */
    val recordTabs = ArrayList<StudyRecordType>()

    /**
     * 当前选中的记录类型，默认为全部
     */
    var currentRecordType: StudyRecordType = StudyRecordType.StudyRecordTypeAll

    /**
     * 判断是否本地化部署，如果是，不获取后端配置，直接使用写死的 tab 列表
     */
    private fun resolveRecordTabs(): List<StudyRecordType> {
        // mutableSetOf keeps insertion order and drops duplicates, so a type listed twice by the
        // configuration still yields a single tab.
        val tabsSet = mutableSetOf(StudyRecordType.StudyRecordTypeAll)
        // 后端配置的 tab，本地化部署时为写死的列表
        val tabs: List<Number>?
        // 判断是否本地化部署
        if (getService<AppInfoService>()?.isLocal() == true) {
            // This fixed list still passes through the flag filters below, so tabs such as
            // PicTranslate, HandwriteErase or QuestionPaper can still drop out of a local
            // deployment.
            tabs = listOf(
                StudyRecordTypeV2.Detection.value,
                StudyRecordTypeV2.HomeworkCorrection.value,
                StudyRecordTypeV2.LiveTutor.value,
                StudyRecordTypeV2.Essay.value,
                StudyRecordTypeV2.HandwriteErase.value,
                StudyRecordTypeV2.MathPractice.value,
                StudyRecordTypeV2.ChineseWriting.value,
                StudyRecordTypeV2.EnglishWriting.value,
                StudyRecordTypeV2.PicTranslate.value,
                StudyRecordTypeV2.GeneralVision.value,
                StudyRecordTypeV2.QuestionPaper.value
            )
        } else {
            // Null when the settings data or the field is absent; that null, like an empty list,
            // sends control to the fallback branch.
            tabs = SettingsManager.getSettings(TutorSearchSettings::class.java).settingsData?.historyTabsV2
        }
        ALog.i(
            "StudyHistoryViewModelV2",
            "tabsSet: ${tabs?.map { "${it.toInt()}, " }}"
        )
        // Empty or missing configuration gives the all tab plus Detection, HomeworkCorrection and
        // Essay, and PicTranslate only for experiment group 2 or 3. This branch returns early, so
        // the GeneralVision, HandwriteErase and QuestionPaper checks below never apply to it.
        if (tabs.isNullOrEmpty()) {
            tabsSet.apply {
                add(StudyRecordType.StudyRecordTypeDetection)
                add(StudyRecordType.StudyRecordTypeHomeworkCorrection)
                add(StudyRecordType.StudyRecordTypeEssay)
                // 后台配置为空时，图片翻译实验组为 2 或 3 才添加图片翻译 tab
                if (getService<FeatureLibraService>()?.getPicTranslateGroup() == 2
                    || getService<FeatureLibraService>()?.getPicTranslateGroup() == 3
                ) {
                    add(StudyRecordType.StudyRecordTypePicTranslate)
                }
            }
            // Tab order follows the numeric value of each type's StudyRecordTypeV2, not the order
            // in which types were added.
            return tabsSet.sortedBy { it.value.value }
        }

        for (tab in tabs) {
            // Number.toInt truncates any fraction, and an id that StudyRecordTypeV2 does not know
            // returns null and is skipped instead of failing the whole list.
            val typeV2 = StudyRecordTypeV2.findByValue(tab.toInt())
            if (typeV2 != null) {
                tabsSet.add(typeV2.toRecordType())
            }
        }
        // If FeatureLibraService is unavailable, the safe calls yield null, which equals neither 2
        // nor 3, so PicTranslate is removed. The same null makes the HandwriteErase and
        // QuestionPaper checks below remove those tabs. GeneralVision is kept in that case,
        // because null is neither true nor false in its checks.
        if (getService<FeatureLibraService>()?.getPicTranslateGroup() != 2 &&
            getService<FeatureLibraService>()?.getPicTranslateGroup() != 3
        ) {
            ALog.i(
                "StudyHistoryViewModelV2",
                "tabsSet, remove PicTranslate."
            )
            tabsSet.removeAll { it.value == StudyRecordTypeV2.PicTranslate }
        }

        // When the module is offline, GeneralVision always goes. Otherwise it goes only when both
        // camera checks return false; for example, true and false keeps it.
        if (getService<FeatureLibraService>()?.isModuleOffline() == true) {
            tabsSet.removeAll { it.value == StudyRecordTypeV2.GeneralVision }
        } else if (
            (getService<FeatureLibraService>()?.cameraTabHasGeneralCamera() == false) &&
            (getService<FeatureLibraService>()?.canShowGeneralVision() == false)
        ) {
            ALog.i("StudyHistoryViewModelV2", "tabsSet, remove GeneralVision.")
            tabsSet.removeAll { it.value == StudyRecordTypeV2.GeneralVision }
        }

        // 是否开启手写擦除 tab
        if (getService<FeatureLibraService>()?.isHandwriteErase() != true) {
            ALog.i("StudyHistoryViewModelV2", "tabsSet, remove HandwriteErase.")
            tabsSet.removeAll { it.value == StudyRecordTypeV2.HandwriteErase }
        }
        if (getService<FeatureLibraService>()?.isQuestionPaperGroup() != true) {
            // 这里需要除去 ai practice
            ALog.i("StudyHistoryViewModelV2", "tabsSet, remove ai practice")
            tabsSet.removeAll { it.value == StudyRecordTypeV2.QuestionPaper }
        }

        return tabsSet.sortedBy { it.value.value }
    }

    /**
     * Replaces the whole list and must run before refresh or loadMore. getCurrentTypeValues reads
     * recordTabs, and with the all tab selected an empty recordTabs yields an empty type list.
     */
    fun refreshRecordTabs() {
        this.recordTabs.clear()
        this.recordTabs.addAll(resolveRecordTabs())
        ALog.i(
            "StudyHistoryViewModelV2",
            "refreshRecordTabs: ${recordTabs.map { "${it.title}, " }}"
        )
    }

    fun applyDefaultSelectTab(default: DefaultSelectTab?) {

        // MENTAL maps to HomeworkCorrection, the same as HOMEWORK. A null or unlisted value falls
        // back to the all tab. The chosen type is not checked against recordTabs.
        currentRecordType = when (default) {
            DefaultSelectTab.AI_PROB -> StudyRecordType.StudyRecordTypeDetection
            DefaultSelectTab.HOMEWORK -> StudyRecordType.StudyRecordTypeHomeworkCorrection
            DefaultSelectTab.LIVE_TUTOR -> StudyRecordType.StudyRecordTypeLiveTutor
            DefaultSelectTab.ESSAY -> StudyRecordType.StudyRecordTypeEssay
            DefaultSelectTab.HAND_WRITING_ERASE -> StudyRecordType.StudyRecordTypeHandwriteErase
            DefaultSelectTab.MENTAL -> StudyRecordType.StudyRecordTypeHomeworkCorrection
            DefaultSelectTab.WRITING -> StudyRecordType.StudyRecordTypeChineseWriting
            DefaultSelectTab.ENGLISH_WRITING -> StudyRecordType.StudyRecordTypeEnglishWriting
            DefaultSelectTab.PIC_TRANSLATE -> StudyRecordType.StudyRecordTypePicTranslate
            DefaultSelectTab.GENERAL_VISION -> StudyRecordType.StudyRecordTypeGeneralVision
            DefaultSelectTab.MATH_PRACTICE -> StudyRecordType.StudyRecordTypeMathPractice
            DefaultSelectTab.QuestionPaper -> StudyRecordType.StudyRecordTypeQuestionPaper
            else -> StudyRecordType.StudyRecordTypeAll
        }
        ALog.i(TAG, "initDefaultRecordTab: $default")
    }

    private fun getCurrentTypeValues(): List<StudyRecordTypeV2> {
        // 全部
        return if (currentRecordType == StudyRecordType.StudyRecordTypeAll) {
            // For the all tab, the request covers every other visible tab; for example, tabs [All,
            // Detection, Essay] give [Detection, Essay].
            recordTabs.filter { it != StudyRecordType.StudyRecordTypeAll }
                .map { it.value }
        } else {
            mutableListOf(currentRecordType.value)
        }
    }

    /**
     * 刷新，一般是切换 [StudyRecordType] 时调用。这里需要做两件事：
     * - 更新 UI 状态，这样会触发页面上 loading 的展示，同时清空列表数据等。
     * - 刷新数据，请求接口拉取后端数据
     */
    fun refresh(fetchMode: FetchMode = FetchMode.Refresh) {
        // Captured before launching, so the request uses the types of the tab that was selected
        // when refresh was called.
        val typeValues = getCurrentTypeValues()
        ALog.i(TAG, "refresh: ${typeValues.map { "${it.value}, " }}.")
        // This synchronous reset shows loading and empties the list before the request starts.
        // Nulling diffResult keeps an earlier diff from staying attached to the empty list.
        mutableUiState.update {
            it.copy(
                items = listOf(),
                loading = true,
                loadingMore = false,
                hasMore = false,
                initialReqError = false,
                loadMoreReqError = false,
                diffResult = null
            )
        }
        // deleteItems passes FetchMode.Delete here; otherwise the default Refresh mode is
        // forwarded to the repository.
        safeLaunch(viewModelScope, Dispatchers.IO) {
            when (
                val response = repository.fetchHistory(typeValues, fetchMode)
            ) {
                is SrcResult.Ok -> {
                    ALog.i(TAG, "refresh success!")
                    // A null hasMore from the repository counts as true, so the list keeps
                    // offering another page.
                    mutableUiState.update {
                        it.copy(
                            items = response.data.items,
                            loading = false,
                            loadingMore = false,
                            hasMore = response.data.hasMore ?: true,
                            initialReqError = false,
                            loadMoreReqError = false,
                            diffResult = response.data.diffResult
                        )
                    }
                    ALog.i(TAG, "refresh, batchMarkRead, isFirstRefresh: $isFirstRefresh.")
                    // Only the first success marks these four notice groups read. A failed refresh
                    // leaves the flag set, so a later success still marks them.
                    if (isFirstRefresh) {
                        isFirstRefresh = false
                        TutorUnreadManager.instance.markGroupsRead(
                            listOf(
                                NoticeGroup.TuringSearchQANotice,
                                NoticeGroup.TuringEssayCorrectANotice,
                                NoticeGroup.TuringPaipiNotice,
                                NoticeGroup.TuringLiveTutor
                            )
                        )
                    }
                }
                is SrcResult.Err -> {
                    ALog.e(TAG, "refresh failed, ${response.code}, msg: ${response.message}.")
                    // Sets initialReqError, which blocks loadMoreError, every delete-mode update
                    // and deleteItems until a later refresh succeeds.
                    mutableUiState.update {
                        it.copy(
                            items = listOf(),
                            loading = false,
                            loadingMore = false,
                            hasMore = false,
                            initialReqError = true,
                            loadMoreReqError = false,
                            diffResult = null
                        )
                    }
                }
            }
        }
    }

    /**
     * 加载更多，与 [refresh] 类似，但 UI 状态更新有所不同：
     * - 更新状态时只更新 [UiState.loadingMore] 为 true，这样不会影响外部 loading 的展示.
     * - 加载更多的数据请求成功后，UI 状态应该直接使用里面的 items，不需要再合并
     */
    fun loadMore() {
        val typeValues = getCurrentTypeValues()
        ALog.i("StudyHistoryViewModelV2", "loadMore: ${typeValues.map { "${it.value}, " }}.")
        val oldUiState = mutableUiState.value
        // Requires more pages, no first load in progress and no page already pending, so repeated
        // calls while a page loads start no second request.
        if (oldUiState.hasMore &&
            !oldUiState.loading &&
            !oldUiState.loadingMore
        ) {
            // Only loadingMore and the page error change here, so the current items and the
            // full-screen loading state stay as they are.
            mutableUiState.update {
                it.copy(loadingMore = true, loadMoreReqError = false)
            }
            safeLaunch(viewModelScope, Dispatchers.IO) {
                when (
                    val response =
                        repository.fetchHistory(typeValues, FetchMode.LoadMore)
                ) {
                    is SrcResult.Ok -> {
                        ALog.i(TAG, "loadMore success!")
                        // As in refresh, a null hasMore counts as true.
                        mutableUiState.update {
                            it.copy(
                                loading = false,
                                loadingMore = false,
                                items = response.data.items,
                                hasMore = response.data.hasMore ?: true,
                                initialReqError = false,
                                loadMoreReqError = false,
                                diffResult = response.data.diffResult
                            )
                        }
                    }
                    is SrcResult.Err -> {
                        ALog.e("StudyHistoryViewModelV2", "loadMore failed, ${response.code}, msg: ${response.message}.")
                        mutableUiState.update {
                            // A failed page keeps the loaded items and flags loadMoreReqError. hasMore keeps
                            // its previous value, so a later retry is still possible.
                            it.copy(
                                loading = false,
                                loadingMore = false,
                                items = it.items,
                                initialReqError = false,
                                loadMoreReqError = true,
                                diffResult = null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 重试加载更多接口
     */
    fun loadMoreError() {
        val oldUiState = mutableUiState.value
        // Retries through repository.loadMoreError. Unlike loadMore, it does not check hasMore or
        // loadingMore, and an error result is ignored, which leaves loadMoreReqError set.
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                when (
                    val response =
                        repository.loadMoreError()
                ) {
                    is SrcResult.Ok -> {
                        ALog.i(TAG, "loadMoreError.")
                        // refreshItems is a counter bumped on each in-place list change; for
                        // example, 3 becomes 4. Because UiState is a data class, this makes the
                        // new state unequal, so the StateFlow emits it even when items compare
                        // equal.
                        val refreshItems = mutableUiState.value.refreshItems
                        mutableUiState.update {
                            it.copy(
                                items = response.data.items,
                                loadMoreReqError = false,
                                diffResult = response.data.diffResult,
                                refreshItems = refreshItems + 1
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 切换列表的删除模式
     */
    fun changeItemsDeleteMode(isDeleteMode: Boolean) {
        val oldUiState = mutableUiState.value
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                // The repository returns the list with every item switched in or out of delete
                // mode; the shared handler applies it.
                val result = repository.loadData(isDeleteMode)
                handleDeleteResponse(result)
            }
        }
    }

    /**
     * 更新单个条目的删除模式
     */
    fun updateItemDeleteMode(
        item: StudyHistoryUiItem.BaseUiTypeItem,
        deleteMode: DeleteMode
    ) {
        val oldUiState = mutableUiState.value
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                // Only this item's mode changes in the returned list, and the handler applies it
                // like the other delete-mode updates.
                val result = repository.deleteItem(item, deleteMode)
                handleDeleteResponse(result)
            }
        }
    }

    /**
     * 更新指定日期下条目的删除模式
     */
    fun updateItemsDeleteModeForDate(date: String, deleteMode: DeleteMode) {
        val oldUiState = mutableUiState.value
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                // Applies the mode to the items grouped under the given date string; the same
                // guard and handler as above are used.
                val result = repository.updateItemsDeleteModeForDate(date, deleteMode)
                handleDeleteResponse(result)
            }
        }
    }

    /**
     *  更新所有条目的删除模式，并处理结果
     */
    fun updateAllItemsDeleteMode(deleteMode: DeleteMode) {
        val oldUiState = mutableUiState.value
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                // Switches every loaded item to the given mode; a limit toast may follow through
                // the handler.
                val result = repository.updateAllItemsDeleteMode(deleteMode)
                handleDeleteResponse(result)
            }
        }
    }

    /**
     * 处理删除时的请求结果
     */
    private fun handleDeleteResponse(response: SrcResult) {
        // Shared by the four delete-mode actions. A success replaces items and diffResult and
        // bumps refreshItems, while an error leaves the list untouched.
        when (response) {
            is SrcResult.Ok -> {
                ALog.i(TAG, "handleDeleteResp success!")

                val oldUiState = mutableUiState.value
                mutableUiState.update {
                    it.copy(
                        items = response.data.items,
                        diffResult = response.data.diffResult,
                        refreshItems = oldUiState.refreshItems + 1
                    )
                }

                // A null withDeleteLimitToast counts as false, so no toast is shown.
                if (response.data.withDeleteLimitToast == true) {
                    showDeleteLimitToast()
                }
            }
            is SrcResult.Err -> {
                ALog.e(
                    TAG,
                    "handleDeleteResp error: ${response.code}, msg: ${response.message}."
                )
                // Only this error code gets user feedback; any other error is just logged.
                if (response.code == "delete_exceed_limit") {
                    showDeleteLimitToast()
                }
            }
        }
    }

    /**
     * 删除学习记录
     *
     * 删除成功后刷新列表。
     */
    fun deleteItems(list: List<StudyRecordPair>) {
        val oldUiState = mutableUiState.value
        if (!oldUiState.loading && !oldUiState.initialReqError) {
            safeLaunch(viewModelScope, Dispatchers.IO) {
                // Its data is not used on success. The list is reloaded instead, so the deleted
                // records disappear through a full refresh.
                val result = repository.saveRecords(list)
                when (result) {
                    is SrcResult.Ok -> {
                        ALog.i(TAG, "deleteItems success!")
                        ToastManager.show("删除成功")

                        // 删除成功后，稍作延迟再刷新列表
                        delay(100)
                        // refresh starts its own coroutine, so this one ends right after. The
                        // reload first resets the state to loading and clears the items.
                        refresh(FetchMode.Delete)
                    }

                    is SrcResult.Err -> {
                        ALog.e(TAG, "deleteItems error: ${result.code}, msg: ${result.message}.")
                        // Only a network error shows the repository's message to the user; other
                        // codes are just logged.
                        if (result.code == "net_error") {
                            ToastManager.show(result.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * 执行协程，代码块中抛出的异常会被捕获并记录日志。
     *
     * 通过 [context] 参数来调度协程到指定线程，比如 IO 线程。
     */
    private fun safeLaunch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {

        // An exception thrown by block is logged with its localized message and is not passed on
        // to the scope. Any state update the block had not yet reached is not made.
        return scope.launch(context, start) {
            try {
                block()
            } catch (e: Throwable) {
                ALog.e(TAG, e.localizedMessage)
            }
        }
    }

    private fun showDeleteLimitToast() {
        // Shown both for a success flagged with withDeleteLimitToast and for the
        // delete_exceed_limit error.
        ToastManager.show("每次最多可以选中100条")
    }

    companion object {
        /**
         * Log tag; a few calls above pass the same text as a literal instead.
         */
        private const val TAG = "StudyHistoryViewModelV2"
    }

}
