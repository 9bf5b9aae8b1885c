/*
 * Backs the tutor tab: it loads suggestion cards and the list of unconsumed tutoring records
 * through BrisaBexApiService, exposes both through LiveData, and turns a tapped item into a route
 * to the live tutoring page. fetchFixedQuery posts server cards, or a built-in list of three
 * queries when the device id is missing, the call fails or the reply is too thin.
 * fetchUnConsumeHistory pages the unconsumed records using nextCursorId and loadedCount, and
 * markConsumed hides a record locally through consumedIds before reporting it. Each jump method
 * stores launch parameters with LiveTutorSchemeModel.putLiveTutorParams, then opens a scheme model
 * carrying the same key.
 */
package com.bytedance.edu.tutor.tab.tutor.viewmodel

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tab.tutor.card.TutorCard
import com.bytedance.edu.tutor.tab.tutor.util.TutorTabMode
import com.bytedance.edu.tutor.tab.tutor.util.TutorTabReporter
import com.bytedance.edu.tutor.tab.tutor.util.UnConsumeFetchMode
import com.bytedance.edu.tutor.tab.tutor.util.UnConsumeResultEntity
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.LiveTutorQueryType
import hippo.api.ai_tutor.biz.kotlin.LiveTutorTabNewQueryParams
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.ai_tutor.live_tutor.kotlin.FixedQuery
import hippo.api.ai_tutor.live_tutor.kotlin.FunctionCard
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorFixedQueryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorNoConsumeHistoryRequest
import hippo.api.ai_tutor.live_tutor.kotlin.LiveTutorRecord
import hippo.api.ai_tutor.live_tutor.kotlin.MarkConsumeRequest
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

class TutorTabViewModel : ViewModel() {
    companion object {
        private const val HISTORY_DEFAULT_PAGE_SIZE = 5
    }

    /**
     * Cursor from the last successful history reply. Only LOAD_MORE sends it; INIT and REFRESH
     * send null and then overwrite it with the reply's cursor.
     */
    var nextCursorId: Long? = null
    /**
     * Uptime in ms of the last history fetch that got past the throttle; 0 until the first fetch.
     */
    private var lastFetchTime = 0L
    val sceneName = "ai_tutor"
    var tabMode: TutorTabMode = TutorTabMode.NEW_USER
    val tutorHelper = TutorTabReporter(this)

    private val _queryListData = MutableLiveData<List<TutorCard>>()
    val queryListLive: LiveData<List<TutorCard>> = _queryListData
    /**
     * False whenever the posted list is the built-in default. Each branch of fetchFixedQuery sets
     * it right after posting.
     */
    var hasValidQueries: Boolean = true

    private val appInfoLazy = lazy { getService(AppInfoService::class) }

    private val _unConsumeData = MutableLiveData<UnConsumeResultEntity>()
    val unConsumeResult: LiveData<UnConsumeResultEntity> = _unConsumeData

    /**
     * Tutor ids marked consumed during this ViewModel's life. It only grows, and filterConsumed
     * applies it to every history list before posting, so a record stays hidden even if a later
     * page or refresh returns it again.
     */
    private val consumedIds = mutableSetOf<Long>()

    /**
     * Serialises the history fetch blocks so that two requests never interleave their reads and
     * updates of nextCursorId, loadedCount and the posted list.
     */
    private val mutex = Mutex()
    /**
     * Minimum gap between two non-forced REFRESH fetches, measured with SystemClock.uptimeMillis.
     */
    private val throttleIntervalMs = 1000L
    /**
     * Number of history records received so far, counted before consumed ones are filtered out.
     * REFRESH reloads at least this many from the start, so records already paged in stay visible.
     */
    var loadedCount: Int = 0

    /**
     * Fallback suggestion cards, built fresh on each call. Callers pair posting them with
     * hasValidQueries = false.
     */
    private fun buildDefaultQueries(): List<TutorCard> {
        return listOf(
            TutorCard.Query(
                FixedQuery(
                    19, 1,
                    Image(
                        "tos-cn-i-a9yeduch1e/501be7dc113646f0918e7fa6658b15f2",
                        "https://p9-img.example/tos-cn-i-a9yeduch1e/501be7dc113646f0918e7fa6658b15f2~tplv-a9yeduch1e-pic-search.jpeg?lk3s=b6e10c30&x-expires=1913008535&x-signature=SIGNATURE_PLACEHOLDER"
                    ),
                    "传统/民俗文化",
                    "古代人夏天没有空调，会用什么办法降温呀？"
                )
            ),
            TutorCard.Query(
                FixedQuery(
                    37, 1,
                    Image(
                        "tos-cn-i-a9yeduch1e/1a5a6b20798b499e9271c8b721a5bf75",
                        "https://p3-img.example/tos-cn-i-a9yeduch1e/1a5a6b20798b499e9271c8b721a5bf75~tplv-a9yeduch1e-pic-search.jpeg?lk3s=b6e10c30&x-expires=1913008536&x-signature=SIGNATURE_PLACEHOLDER"
                    ),
                    "天文/地理",
                    "我们能数清楚天上有多少颗星星吗？"
                )
            ),
            TutorCard.Query(
                FixedQuery(
                    29, 4,
                    Image(
                        "tos-cn-i-a9yeduch1e/f9a28c74ca694054984197ab36c84873",
                        "https://p9-img.example/tos-cn-i-a9yeduch1e/f9a28c74ca694054984197ab36c84873~tplv-a9yeduch1e-pic-search.jpeg?lk3s=b6e10c30&x-expires=1913008535&x-signature=SIGNATURE_PLACEHOLDER"
                    ),
                    "历史",
                    "大禹治水用的 “疏导法”，是不是比 “堵截法” 更聪明？"
                )
            )
        )
    }

    /**
     * Resolves AppInfoService on first use and reuses it afterwards. A null result is treated like
     * a missing device id.
     */
    private fun getAppInfoService(): AppInfoService? {
        return appInfoLazy.value
    }
    
    /**
     * Posts the suggestion cards for the tab. Without a usable device id it posts the defaults at
     * once and makes no request.
     */
    fun fetchFixedQuery() {
        val did = getAppInfoService()?.getDeviceId()?.trim()
        // trim() runs first, so a blank id or one that is "0" after trimming counts as missing.
        if (did.isNullOrEmpty() || did == "0") {
            Logger2.debug("TutorTabViewModel", "未获取到did")
            _queryListData.postValue(buildDefaultQueries())
            hasValidQueries = false
            return
        }
        viewModelApiCall {
            apiCall {
                // The call is capped at 1000 ms. When that runs out, withTimeout throws out of the
                // block instead of returning a reply.
                val res = withTimeout(1000) {
                    BrisaBexApiService.getLiveTutorFixedQuerySync(
                        GetLiveTutorFixedQueryRequest()
                    )
                }
                ALog.i("TutorTabViewModel","fetchFixedQuery res: $res")
                // Function cards go first, then fixed queries, each wrapped in its TutorCard
                // subtype. A null list on either side adds nothing.
                val combine = ArrayList<TutorCard>()
                res.functionCardList?.let {
                    combine.addAll( it.map { TutorCard.Function2(it) })
                }
                res.fixedQueryList?.let {
                    combine.addAll( it.map { TutorCard.Query(it) })
                }

                // The server list is used only on success and only if it has at least three fixed
                // queries or any function card. For example, two queries and no cards gives the
                // defaults, while two queries and one card posts a three-item list with the card
                // first.
                if (res.statusInfo.isSuccess() && ((res.fixedQueryList?.size ?: 0) >= 3 || res.functionCardList?.isEmpty() == false)) {
                    _queryListData.postValue(combine)
                    hasValidQueries = true
                } else {
                    _queryListData.postValue(buildDefaultQueries())
                    hasValidQueries = false
                }
            }
            // Error path: posts the defaults exactly as a rejected reply does.
            onError {
                ALog.e("TutorTabViewModel","fetchFixedQuery failed, ${it.message}")
                _queryListData.postValue(buildDefaultQueries())
                hasValidQueries = false
            }
        }
    }

    /**
     * Loads unconsumed tutoring records in one of three modes. INIT and REFRESH fill the list from
     * the start, and LOAD_MORE appends the page after nextCursorId. force skips the throttle and
     * is also sent as useMaster.
     */
    fun fetchUnConsumeHistory(fetchMode: UnConsumeFetchMode, force: Boolean = false) {
        
        // Only non-forced REFRESH calls are throttled. For example, lastFetchTime 10_000 and now
        // 10_600 gives elapsed 600 < 1000, so the call returns with no request.
        if (fetchMode == UnConsumeFetchMode.REFRESH && !force) {
            val now = SystemClock.uptimeMillis()
            val elapsed = now - lastFetchTime
            if (elapsed < throttleIntervalMs) {
                ALog.i("TutorTabViewModel","fetchUnConsumeHistory throttle, interval: $elapsed")
                return
            }
        }

        // Stamped for every mode that gets past the throttle, so an INIT or LOAD_MORE also holds
        // off a following non-forced REFRESH for up to a second.
        lastFetchTime = SystemClock.uptimeMillis()
    
        viewModelApiCall {
            apiCall {
                // Locked inside the request block and released in finally, so a thrown call cannot
                // leave the lock held for the next fetch.
                mutex.lock()
                try {
                    // Picks page size and cursor per mode. REFRESH reloads everything shown so
                    // far: loadedCount 12 gives limit 12 with no cursor, while loadedCount 3 is
                    // raised to the default 5.
                    val (currentPage, currentCursorId) = when (fetchMode) {
                        UnConsumeFetchMode.INIT -> 5 to null
                        UnConsumeFetchMode.REFRESH -> maxOf(loadedCount, HISTORY_DEFAULT_PAGE_SIZE) to null
                        UnConsumeFetchMode.LOAD_MORE -> HISTORY_DEFAULT_PAGE_SIZE to nextCursorId
                    }

                    val request = GetLiveTutorNoConsumeHistoryRequest(
                        limit = currentPage.toLong(),
                        useMaster = force,
                        cursorId = currentCursorId
                    )
                    val res = BrisaBexApiService.getLiveTutorNoConsumeHistorySync(request)
                    ALog.i("TutorTabViewModel","fetchUnConsumeHistory res: $res")
                    
                    if (res.statusInfo.isSuccess()) {
                        // Saved before the mode branch, so the next LOAD_MORE continues after this
                        // page in every mode.
                        nextCursorId = res.nextCursorId
                        
                        // Each branch posts the filtered list and yields the new loadedCount. INIT
                        // adds the page size to the current count, while REFRESH replaces the
                        // count with the size of the reloaded list.
                        loadedCount = when (fetchMode) {
                            UnConsumeFetchMode.INIT -> {
                                val newEntity = UnConsumeResultEntity(res.liveTutorList, res.hasMore,fetchMode)
                                _unConsumeData.postValue(filterConsumed(newEntity))
                                loadedCount + res.liveTutorList.size
                            }
                            UnConsumeFetchMode.REFRESH -> {
                                val newEntity = UnConsumeResultEntity(res.liveTutorList, res.hasMore,fetchMode)
                                _unConsumeData.postValue(filterConsumed(newEntity))
                                res.liveTutorList.size
                            }
                            UnConsumeFetchMode.LOAD_MORE -> {
                                // LOAD_MORE appends the new page to the list the LiveData
                                // currently holds. An empty page keeps the list and count
                                // unchanged and marks the existing entity isFailed.
                                if (res.liveTutorList.isNotEmpty()) {
                                    val oldList = _unConsumeData.value?.list?.toMutableList() ?: mutableListOf()
                                    oldList.addAll(res.liveTutorList)
                                    val newEntity = UnConsumeResultEntity(oldList, res.hasMore,fetchMode)
                                    _unConsumeData.postValue(filterConsumed(newEntity))
                                    loadedCount + res.liveTutorList.size
                                } else {
                                    _unConsumeData.value?.let { old ->
                                        _unConsumeData.postValue(old.copy(isFailed = true))
                                    }
                                    loadedCount
                                }
                            }
                        }
                    } else {
                        // A non-success status leaves nextCursorId and loadedCount unchanged and
                        // only marks the existing entity as failed. If nothing has been posted
                        // yet, nothing is posted now.
                        _unConsumeData.value?.let { old ->
                            _unConsumeData.postValue(old.copy(isFailed = true))
                        }
                        ALog.e("TutorTabViewModel","fetchUnConsumeHistory error ${res.statusInfo.statusMsg}")
                    }
                } finally {
                    // 如果忘记在某个分支 unlock，会造成死锁
                    mutex.unlock()
                }
            }
            // Exception path, handled like a non-success status: no new data, and the existing
            // entity is marked failed.
            onError { e ->
                _unConsumeData.value?.let { old ->
                    _unConsumeData.postValue(old.copy(isFailed = true))
                }
                ALog.e("TutorTabViewModel","fetchUnConsumeHistory error $e")
            }
        }
    }

    /**
     * Removes consumed ids. copy keeps hasMore, the mode and the entity's other fields.
     */
    private fun filterConsumed(entity: UnConsumeResultEntity): UnConsumeResultEntity {
        val filtered = entity.list.filterNot { it.tutorId in consumedIds }
        return entity.copy(list = filtered)
    }

    /**
     * Hides the record at once, then reports it through markConsumeSync. The id stays in
     * consumedIds whatever the report returns, so the record stays hidden in this list.
     */
    fun markConsumed(record: LiveTutorRecord) {
        consumedIds.add(record.tutorId)
    
        // 立即在本地过滤掉已消费项
        _unConsumeData.let { live ->
            val oldEntity = live.value
            // Re-filters the current entity with the new id included. If nothing has been loaded
            // yet the value is null, and null is posted.
            val filteredEntity = oldEntity?.let { filterConsumed(it) }
            live.postValue(filteredEntity)
        }
        viewModelApiCall {
            apiCall { 
                val res = BrisaBexApiService.markConsumeSync(MarkConsumeRequest(listOf(record.tutorId)))
                if (!res.statusInfo.isSuccess()) {
                    ALog.e("TutorTabViewModel","markConsumed error ${res.statusInfo.statusMsg}")
                }else{
                    ALog.i("TutorTabViewModel","markConsumed success")
                }
            }
            onError {
                ALog.e("TutorTabViewModel","markConsumed error $it")
            }
        }
    
    }

    /**
     * 通过纯文本问题来调起直播辅导的方法
     */
    fun jumpToLiveTutorByNewText(text: String, context: Context) {
        ALog.i("TutorTabViewModel","jumpToLiveTutorByNewText text: $text")
        // The params key is the text's hash code, and the same string is used as the key in
        // putLiveTutorParams below, so the opened page can look up its parameters.
        val liveTutorSchemeModel = LiveTutorSchemeModel(
            enterFrom = sceneName,
            paramsKey = text.hashCode().toString(),
            isRelease = 1
        )
        // Runs before openRoma, so the parameters are already stored under the key when the route
        // opens.
        LiveTutorSchemeModel.putLiveTutorParams(
            key = text.hashCode().toString(),
            params = LiveTutorV2Params(
                tutorEntranceType = TutorEntranceType.LiveTutorTabNewQuery.value,
                newQueryParams = LiveTutorTabNewQueryParams(
                    queryType = LiveTutorQueryType.Text.value,
                    userTextQuery = text
                )
            )
        )
        SchemeRouter.openRoma(liveTutorSchemeModel, context)

    }


    /**
     * 通过固定问题来调起直播辅导的方法
     */
    fun jumpToLiveTutorByFixedQuery(fixedQuery: FixedQuery, context: Context){
        ALog.i("TutorTabViewModel","jumpToLiveTutorByFixedQuery fixedQuery: $fixedQuery")
        // Fixed-query and function-card jumps report the entry source "ai_find_more", while text
        // and unconsumed-record jumps use sceneName.
        val liveTutorSchemeModel = LiveTutorSchemeModel(
            enterFrom = "ai_find_more",
            paramsKey = fixedQuery.queryId.toString(),
            isRelease = 1
        )
        // The fixed query is sent as an image search content built from its cover, together with
        // its id and text.
        LiveTutorSchemeModel.putLiveTutorParams(
            key = fixedQuery.queryId.toString(),
            params = LiveTutorV2Params(
                tutorEntranceType = TutorEntranceType.LiveTutorTabNewQuery.value,
                newQueryParams = LiveTutorTabNewQueryParams(
                    queryType = LiveTutorQueryType.FixedQuery.value,
                    createDetectionContent = CreateDetectionContent(
                        detectionContent = SearchContent(
                            type = SearchContentType.Image,
                            image = listOf(fixedQuery.cover)
                        ),
                        detectionType = DetectionType.LiveTutorTab,
                    ),
                    fixedQueryId = fixedQuery.queryId,
                    userTextQuery = fixedQuery.queryText
                )
            )
        )
        SchemeRouter.openRoma(liveTutorSchemeModel, context)

    }

    /**
     * 通过未消费的辅导记录来调起直播辅导的方法
     */
    fun jumpToLiveTutorByUnConsumed(record:LiveTutorRecord, context: Context){
        ALog.i("TutorTabViewModel","jumpToLiveTutorByUnConsumed record: $record")
        val liveTutorSchemeModel = LiveTutorSchemeModel(
            enterFrom = sceneName,
            paramsKey = record.tutorId.toString(),
            isRelease = 1
        )
        // Rebuilds the request from the record's stored query type. A type not handled here leaves
        // newQueryParams null, so the page gets only the entrance type and liveTutorId.
        val queryType = LiveTutorQueryType.findByValue(record.queryType)
        val newTutorSearchContent = when (queryType) {
            LiveTutorQueryType.Text -> LiveTutorTabNewQueryParams(
                queryType = record.queryType,
                userTextQuery = record.tutorSearchContent.text
            )
            // Image and fixed-query records reuse the stored search content. When the record has
            // none, they send an image-type SearchContent with no image.
            LiveTutorQueryType.Image -> LiveTutorTabNewQueryParams(
                queryType = record.queryType,
                createDetectionContent = CreateDetectionContent(
                    detectionContent = record.tutorSearchContent?.searchContent ?: SearchContent(
                        type = SearchContentType.Image
                    ),
                    detectionType = DetectionType.LiveTutorTab,
                )
            )
            LiveTutorQueryType.FixedQuery -> LiveTutorTabNewQueryParams(
                queryType = record.queryType,
                fixedQueryId = record.tutorSearchContent.fixedQueryId,
                createDetectionContent = CreateDetectionContent(
                    detectionContent = record.tutorSearchContent?.searchContent ?: SearchContent(
                        type = SearchContentType.Image
                    ),
                    detectionType = DetectionType.LiveTutorTab,
                ),
                userTextQuery = record.tutorSearchContent.text
            )
            else -> null
        }
        // Unlike the other jumps, this uses the NotConsumeHistory entrance type and passes the
        // record's tutorId, which is also the key.
        LiveTutorSchemeModel.putLiveTutorParams(
            key = record.tutorId.toString(),
            params = LiveTutorV2Params(
                tutorEntranceType = TutorEntranceType.LiveTutorTabNotConsumeHistory.value,
                liveTutorId = record.tutorId,
                newQueryParams = newTutorSearchContent
            )
        )
        SchemeRouter.openRoma(liveTutorSchemeModel, context)

    }

    /**
     * 通过纯功能入口来掉起直播辅导的方法
     */
    fun jumpToLiveTutorByFunctionCard(functionCard: FunctionCard, context: Context){
        ALog.i("TutorTabViewModel","jumpToLiveTutorByFunctionCard functionCard: $functionCard")
        // The key is the function type, so two jumps into the same function type store their
        // parameters under the same key.
        val liveTutorSchemeModel = LiveTutorSchemeModel(
            enterFrom = "ai_find_more",
            paramsKey = functionCard.functionType.toString(),
            isRelease = 1
        )
        // A function card is launched as a fixed query whose fixedQueryId is the function type,
        // carrying the cover image and function text. functionType is also passed on its own.
        LiveTutorSchemeModel.putLiveTutorParams(
            key = functionCard.functionType.toString(),
            params = LiveTutorV2Params(
                tutorEntranceType = TutorEntranceType.LiveTutorTabNewQuery.value,
                newQueryParams = LiveTutorTabNewQueryParams(
                    queryType = LiveTutorQueryType.FixedQuery.value,
                    createDetectionContent = CreateDetectionContent(
                        detectionContent = SearchContent(
                            type = SearchContentType.Image,
                            image = listOf(functionCard.cover)
                        ),
                        detectionType = DetectionType.LiveTutorTab,
                    ),
                    fixedQueryId = functionCard.functionType,
                    userTextQuery = functionCard.functionText
                ),
                functionType = functionCard.functionType
            )
        )
        SchemeRouter.openRoma(liveTutorSchemeModel, context)

    }

}
