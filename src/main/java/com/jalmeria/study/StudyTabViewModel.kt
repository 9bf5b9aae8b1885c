/*
 * Backs the study tab screen by building an ordered list of display rows from the tab response,
 * operation banners and a mock wrong-question row, and by posting top ad banners, tooltips and
 * loading state through LiveData. Sections live in cardMap, a TreeMap keyed by TabCardOrder value.
 * parseData and replaceCard write it under its own lock, and publishCards flattens it in ascending
 * key order on AsyncRunner. refresh starts the tab request, whose success path is
 * requestTabDataSuccess. requestOperationBanner is gated on hasEnteredOnResume and a ten-minute
 * throttle, and its first run also starts checkGuidance. guidanceEndInvoke tries a tooltip first
 * and falls back to tryRequestAdData only when no tooltip is posted or already showing.
 */
package com.jalmeria.study

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.valreria.im.internal.util.isNonEmpty
import com.jalmeria.study.card.toFunctionCard
import com.jalmeria.study.config.TabCardOrder
import com.jalmeria.study.guide.GuideConf
import com.jalmeria.study.guide.StudyPageModel
import com.jalmeria.study.guide.card.FunctionCardItem
import com.jalmeria.study.guide.card.FunctionCardV2Item
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.BannerInfo
import hippo.api.turing.user_frame.kotlin.FunctionCardV2
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Response
import hippo.api.turing.user_frame.kotlin.GetUserTooltipRequest
import hippo.api.turing.user_frame.kotlin.UserTooltip
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyTabViewModel(): ViewModel() {
    init {
        MethodCollector.i(10523)
    }

    companion object {

    }

    enum class RefreshReason {
        RESUME, ACTIVE
    }

    val repository = StudyPageModel()

    var isAdEnabled = false

    /**
     * Both values are copied into each NewTreasureBoxData that parseData builds in the old layout,
     * so changing them only takes effect on the next parse.
     */
    var isCollapsed = false
    var lastCollapseTime = 0L

    /**
     * False until tryRequestAdData first runs; once true, every operation banner fetch is followed
     * by an ad banner fetch, and tryRequestAdData stops launching its own fetch.
     */
    var isCanRequestAdBanner = false
    // tooltip导致的页面弹窗中
    var isTooltipShowing = false
    // 首页是否进入过 onResume
    var hasEnteredOnResume = false
    // 是否展示新版图标
    var useNewLayout = false

    private var cacheKeySuffix = ""

    /**
     * Epoch millis of the last banner fetch; starting at 0 makes the first ten-minute check pass,
     * since now minus 0 far exceeds 600000.
     */
    private var lastBannerRequestTime = 0L

    /**
     * Cleared by the first requestOperationBanner coroutine, so checkGuidance runs from there
     * once, whether or not banners were fetched.
     */
    private var isEnsureFirstCheckGuidance = true

    /**
     * Guards against overlapping tooltip requests; a call made while one is in flight returns
     * false at once, which callers read as "no tooltip".
     */
    private var isRequestingTooltip = false

    /**
     * -1 in the time field means no parent mode request yet; together with the uid these limit
     * that request to once per hour per user.
     */
    private var lastParentUid = -1L
    private var lastParentRequestTime = -1L

    /**
     * Each access wraps the same channel, and receiveAsFlow shares its elements, so with several
     * collectors each GuideConf reaches only one of them.
     */
    val observableGuidance: Flow<GuideConf>
        get() = guidanceChannel.receiveAsFlow()

    /**
     * CONFLATED keeps only the newest GuideConf; if two are sent before a collector reads, the
     * first is dropped.
     */
    val guidanceChannel = Channel<GuideConf>(Channel.CONFLATED)

    private val _cardsLiveData = MutableLiveData<List<Any>>()
    val cardsLiveData: LiveData<List<Any>>
        get() = _cardsLiveData

    /**
     * False when nothing has been posted yet or the list is empty; because postValue is
     * asynchronous, this can lag behind a list just published.
     */
    fun hasCards(): Boolean {
        return _cardsLiveData.value?.isNotEmpty() == true
    }

    // 加载状态
    enum class LoadingStatus {
        LOADING,
        SUCCESS,
        FAILURE,
    }

    internal val loadingStatusLiveData = MutableLiveData<LoadingStatus>()
    val loadingStatus: LiveData<LoadingStatus>
        get() = loadingStatusLiveData

    /**
     * Looked up once at construction and may be null; then getCacheKey embeds the text "null" as
     * the grade, and requestParentModeData returns early.
     */
    private val accountService: AccountService? = getService<AccountService>()

    /**
     * Values are lists of rows for one section; TreeMap order means a smaller TabCardOrder value
     * is shown higher. All access synchronizes on this map.
     */
    private val cardMap: TreeMap<Int, List<Any>> = TreeMap()

    /**
     * Holds only top ad banners from requestAdBanner; operation banners go into cardMap as a
     * StudyBannersRow instead.
     */
    private val bannerLiveData = MutableLiveData<List<BannerInfo>>()

    val banners: LiveData<List<BannerInfo>>
        get() = bannerLiveData

    /**
     * Only tryRequestAutoUpGradeInfoAndShow posts here, and only tooltips that pass
     * isTooltipValid.
     */
    private var tooltipLiveData = MutableLiveData<UserTooltip>()

    val tooltip: LiveData<UserTooltip>
        get() = tooltipLiveData

    private val configLiveData = MutableLiveData<Configuration>()

    fun getRepository(): StudyDataStore {
        return repository.repository
    }

    /**
     * The key changes with the grade, e.g. grade 3 gives "study_tab_cache_3_532", so each grade
     * uses its own cache entry.
     */
    fun getCacheKey(): String {
        return "study_tab_cache_${accountService?.getGrade()}_532"
    }

    /**
     * 刷新学习Tab数据
     */
    fun refresh(reason: RefreshReason, hasCache: Boolean = false, fromCache: Boolean = false) {
        // Without privacy consent nothing happens, not even the loading state.
        if (!PrivacyPrefs.isPrivacyGranted()) {
            return
        }
        // 没有数据时才展示loading
        if (!hasCards()) {
            loadingStatusLiveData.postValue(LoadingStatus.LOADING)
        }
        // The tab request and the wrong-book red dot request are sent independently; a red dot
        // failure goes to WrongBookRedPotError and does not affect the tab data.
        requestLearnTab(hasCache, fromCache)
        ViewModelUtil.viewModelApiCall(this) {
            request(WrongBookRedPotCall(this@StudyTabViewModel))
            onError(WrongBookRedPotError())
        }
    }

    fun requestParentModeData() {
        val uid = accountService?.getUid()
        // With no account service or a uid of 0, neither the register-time request nor the parent
        // mode request is sent.
        if (uid == null || uid == 0L) {
            return
        }
        // Sent on every call, before the hourly throttle below.
        ViewModelUtil.viewModelApiCall(this, UserRegisterTimeRequest(uid, this))
        val currentTimeMillis = System.currentTimeMillis()
        // Example: same uid, last request at T, call at T+30 min gives 1,800,000 < 3,600,000, so
        // it returns; a different uid or a time of -1 goes through.
        if (lastParentUid == uid && lastParentRequestTime != -1L && currentTimeMillis - lastParentRequestTime < 3600000L) {
            TutorLogger.verbose("同一个用户，一小时内，不请求家长模式数据")
            return
        }
        val uidOrOdinId = getService<AccountService>()?.getUid()
        TutorLogger.info("从学习Tab请求家长模式数据, uid or odinId = $uidOrOdinId")
        // Stamped before the loader runs, so a failed request still blocks retries for an hour.
        lastParentRequestTime = System.currentTimeMillis()
        lastParentUid = uid
        ViewModelUtil.viewModelApiCall(this) {
            CertifyStatusLoader(this@StudyTabViewModel, uidOrOdinId)(this)
            onError(CertifyStatusErrorHandler())
        }
    }

    /**
     * 检查权益弹窗
     */
    fun checkGuidance(
        reason: String? = null,
        failTime: Int? = null,
    ) {
        Logger2.debug("STUDY_TAB", "checkGuidance")
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; a null reason
        // is passed as an empty string.
        viewModelScope.launch {
            // 检查各个弹窗
            repository.checkGuidance(
                reason.orEmpty(),
                failTime,
                GuidanceEndRef(this@StudyTabViewModel),
                ShowGuidanceAction(this@StudyTabViewModel),
            )
        }
    }

    /**
     * 引导结束后，没有展示tooltip时请求广告
     */
    fun guidanceEndInvoke() {
        Logger2.debug("STUDY_TAB", "guidanceEndInvoke")
        viewModelScope.launch {
            // If a tooltip request is already in flight, this returns false, so ad data may still
            // be requested here.
            val isGuiding = tryRequestAutoUpGradeInfoAndShow()
            if (!isGuiding && !isTooltipShowing) {
                Logger2.debug("STUDY_TAB", "nullState callback isCanRequestAdBanner=$isCanRequestAdBanner")
                tryRequestAdData()
            }
        }
    }

    /**
     * 独立请求tooltip
     *
     * @return 是否请求到并显示tooltip
     */
    suspend fun tryRequestAutoUpGradeInfoAndShow() : Boolean {
        if (isRequestingTooltip) {
            return false
        }
        isRequestingTooltip = true
        // The synchronous RPC is moved to the IO dispatcher so the caller's thread is not blocked.
        return withContext(Dispatchers.IO) {
            try {
                val rsp = UserApiService.getUserTooltipSync(GetUserTooltipRequest())
                if (rsp.statusInfo.isSuccess()) {
                    // Only the first tooltip counts; an empty list gives null and ends as false
                    // with an error log.
                    val userTooltip = rsp.tooltips.firstOrNull()
                    // The let yields true or false and the whole expression is null when there is
                    // no tooltip; == true turns that null into false.
                    val isSuccess = userTooltip?.let {
                        if (isTooltipValid(it)) {
                            tooltipLiveData.postValue(it)
                            true
                        } else {
                            return@let false
                        }
                    } == true
                    if (!isSuccess) {
                        Logger2.error("STUDY_TAB", "[tryRequestAutoUpGradeInfoAndShow] request invalid = ${rsp.tooltips}")
                    }
                    isSuccess
                } else {
                    Logger2.error("STUDY_TAB", "[tryRequestAutoUpGradeInfoAndShow] request fail statusInfo = ${rsp.statusInfo}")
                    false
                }
            } catch (e: Throwable) {
                // Any failure of the request or its handling yields false rather than propagating.
                Logger2.error("STUDY_TAB", "[tryRequestAutoUpGradeInfoAndShow] request fail e = $e")
                false
            } finally {
                // Released on every path, so a failed request does not block later ones.
                isRequestingTooltip = false
            }
        }
    }

    /**
     * 返回对应guide是否有效
     */
    suspend fun isGuidanceShown(guide: GuideConf): Boolean {
        return repository.checkAvailable(guide)
    }

    /**
     * 将guide标记为无效
     */
    suspend fun markGuidanceDisposed(guide: GuideConf) {
        // Stores the guide through repository.setCurrentGuidance on the IO dispatcher.
        withContext(Dispatchers.IO) {
            repository.setCurrentGuidance(guide)
        }
    }

    /**
     * 拉取banner(顶部运营位、广告)
     */
    fun requestOperationBanner(isForce: Boolean, needCheckGuidance: Boolean) {
        val currentTime = System.currentTimeMillis()
        // Ten-minute throttle fixed before launch: last fetch at T and a call at T+5 min gives
        // 300000 < 600000, so no fetch unless isForce.
        val shouldReq = currentTime - lastBannerRequestTime >= 600000L
        Logger2.debug("STUDY_TAB", "[requestOperationBanner] shouldReq=$shouldReq isForce=$isForce hasEnteredOnResume=$hasEnteredOnResume isEnsureFirstCheckGuidance=$isEnsureFirstCheckGuidance")
        viewModelScope.launch {
            // hasEnteredOnResume=false 时不请求banner
            if (hasEnteredOnResume && (shouldReq || isForce)) {
                Logger2.debug("STUDY_TAB", "[requestOperationBanner] fetchBannerList")
                // Stamped before the fetch, so a null or failed result still starts the ten-minute
                // window.
                lastBannerRequestTime = System.currentTimeMillis()
                val bannerList = repository.fetchBannerList()
                // A null list removes the banner section; otherwise it is replaced with a single
                // StudyBannersRow.
                if (bannerList == null) {
                    replaceCard(TabCardOrder.TAB_BANNER, null)
                } else {
                    replaceCard(TabCardOrder.TAB_BANNER, StudyBannersRow(bannerList))
                }
                // 顶部广告
                Logger2.debug("STUDY_TAB", "[requestOperationBanner] isCanRequestAdBanner=$isCanRequestAdBanner")
                if (isCanRequestAdBanner) {
                    requestAdBanner()
                }
            }
            // Placed after the suspending banner fetch in the same coroutine, so the first
            // guidance check waits for banners when they are fetched.
            if (isEnsureFirstCheckGuidance) {
                isEnsureFirstCheckGuidance = false
                checkGuidance()
            }
        }
    }

    /**
     * 拉取广告数据
     */
    suspend fun requestAdBanner() {
        Logger2.debug("STUDY_TAB", "requestAdBanner")
        val list = repository.fetchTopAdBannerList()
        // The ad list is posted after a 100 ms pause within the calling coroutine.
        delay(100)
        bannerLiveData.postValue(list)
    }

    /**
     * 拉取学习Tab数据
     */
    private fun requestLearnTab(hasCache: Boolean, fromCache: Boolean) {
        TutorLogger.info("STUDY_TAB", "[requestLearnTab]")
        ViewModelUtil.viewModelApiCall(this) {
            // 请求学习Tab数据
            request(LearnTabRequestCall(this@StudyTabViewModel, hasCache, fromCache))
            // Failures of the tab request are handled by LearnTabErrorHandler.
            onError(LearnTabErrorHandler(this@StudyTabViewModel))
        }
    }

    /**
     * 请求学习Tab数据成功
     */
    suspend fun requestTabDataSuccess(it: GetLearnTabV2Response, isUpdate: Boolean = true) {
        // With isUpdate false and cards already shown, the current cards are kept and only SUCCESS
        // is posted; with no cards, the response is parsed anyway.
        if (!isUpdate && hasCards()) {
            loadingStatusLiveData.postValue(LoadingStatus.SUCCESS)
            return
        }
        withContext(Dispatchers.IO) {
            repository.handlePageData(it)
        }
        // Parsing holds the map lock because replaceCard and publishCards touch cardMap from
        // AsyncRunner threads.
        synchronized(cardMap) {
            parseData(it)
        }
        // publishCards queues its work on AsyncRunner, so the card list may be posted after
        // SUCCESS.
        publishCards()
        loadingStatusLiveData.postValue(LoadingStatus.SUCCESS)
    }

    /**
     * 解析数据 组装好需要的数据发给ui渲染
     */
    private fun parseData(response: GetLearnTabV2Response) {
        try {
            val functionCards: List<FunctionCardV2>? = response.functionCards
            // A null or empty list returns without touching cardMap, so sections from earlier
            // parses stay.
            if (functionCards.isNullOrEmpty()) {
                return
            }
            // 分组处理数据
            val diamondCardList = mutableListOf<FunctionCardV2>()
            val otherCardList = mutableListOf<FunctionCardV2>()
            functionCards.forEach {
                val cardGroup = it.cardGroup
                // Cards with a null group or group 3 fill the icon grid; all others form the
                // second section.
                if (cardGroup == null || cardGroup == 3) {
                    diamondCardList.add(it)
                } else {
                    otherCardList.add(it)
                }
            }

            // 处理【三个卡片一排】的数据
            var currentCardPosition = 1
            val newDiamondList = mutableListOf<Any>()
            val newOtherList = mutableListOf<Any>()
            // Rows of three: 7 grid cards give rows of 3, 3 and 1 with positions 1–3, 4–6 and 7. A
            // new row starts when the last element is not the current layout's row type or is
            // already full.
            diamondCardList.forEach {
                if (useNewLayout) {
                    var topMainCardData = newDiamondList.lastOrNull()
                    if (topMainCardData !is NewTopMainIconsData || (topMainCardData.cardList?.size
                            ?: 0) >= 3
                    ) {
                        topMainCardData = NewTopMainIconsData(mutableListOf(), mutableListOf())
                        newDiamondList.add(topMainCardData)
                    }
                    topMainCardData.cardList?.add(it)
                    topMainCardData.cardPosition?.add(currentCardPosition)
                } else {
                    var topMainCardData = newDiamondList.lastOrNull()
                    if (topMainCardData !is TopMainIconsData || (topMainCardData.cardList?.size
                            ?: 0) >= 3
                    ) {
                        topMainCardData = TopMainIconsData(mutableListOf(), mutableListOf())
                        newDiamondList.add(topMainCardData)
                    }
                    topMainCardData.cardList?.add(it.toFunctionCard())
                    topMainCardData.cardPosition?.add(currentCardPosition)
                }
                currentCardPosition++
            }
            // An empty grid leaves any earlier grid entry in cardMap.
            if (newDiamondList.isNotEmpty()) {
                cardMap[TabCardOrder.TAB_DIAMOND_POSITION.value] = newDiamondList
            }
            if (otherCardList.isNotEmpty()) {
                if (useNewLayout) {
                    val cardDataList = mutableListOf<FunctionCardV2Item>()
                    otherCardList.forEachIndexed { index, cardV2 ->
                        cardDataList.add(FunctionCardV2Item(index, cardV2))
                    }
                    newOtherList.add(StudyFunctionPagerData(cardList = cardDataList))
                } else {
                    // The section title comes from the first card's cardGroupName only; a null
                    // name becomes the text "null" through toString.
                    newOtherList.add(StudyFunctionBinaryTitle(otherCardList.first().cardGroupName.toString()))

                    // 处理smallCard的数据
                    val cardDataList = mutableListOf<FunctionCardItem>()
                    otherCardList.forEachIndexed { index, cardV2 ->
                        cardDataList.add(FunctionCardItem(index, cardV2.toFunctionCard()))
                    }
                    val treasureBoxRow = NewTreasureBoxData(
                        cardDataList, isCollapsed, lastCollapseTime
                    )
                    newOtherList.add(treasureBoxRow)
                }
            }

            // Each layout writes its own key and removes the other's, so switching layouts never
            // leaves both sections.
            if (newOtherList.isNotEmpty()) {
                if (useNewLayout) {
                    // 工具箱
                    cardMap[TabCardOrder.TAB_TOOL_BOX.value] = newOtherList
                    cardMap.remove(TabCardOrder.TAB_TREASURE_BOX.value)
                } else {
                    // 学习百宝箱
                    cardMap[TabCardOrder.TAB_TREASURE_BOX.value] = newOtherList
                    cardMap.remove(TabCardOrder.TAB_TOOL_BOX.value)
                }
            }

            // Added on every new-layout parse as a single WrongQuestionMockData row.
            if (useNewLayout) {
                // 错题统计
                cardMap[TabCardOrder.TAB_MOCK_WRONG_QUESTION.value] = listOf(WrongQuestionMockData())
            }
        } catch (e: Exception) {
            // An exception stops parsing midway; entries already written stay in cardMap and are
            // still published.
            Logger2.error("STUDY_TAB", "[parseData] error=$e")
        }
    }

    /**
     * 替换卡片 可以根据需求移除或添加卡片
     */
    fun replaceCard(order: TabCardOrder, card: StudyContentRow?) {
        // Removes the section, then inserts the card if it is non-null, so passing null deletes
        // the section; the edit and the publish both run on AsyncRunner.
        AsyncRunner.run({
            synchronized(cardMap) {
                cardMap.remove(order.value)
                card?.let {
                    cardMap[order.value] = mutableListOf(it)
                }
            }
            // Called after the lock is released; publishCards takes the lock again in its own
            // task.
            publishCards()
        })
    }

    /**
     * 将所有卡片汇总后发布给列表
     */
    fun publishCards() {
        AsyncRunner.run({
            // Rows are copied into a fresh list under the lock, so LiveData gets a snapshot that
            // later map writes cannot change.
            val list = mutableListOf<Any>()
            synchronized(cardMap) {
                for (cards in cardMap.values) {
                    list.addAll(cards)
                }
            }
            _cardsLiveData.postValue(list)
        })
    }

    /**
     * 请求广告
     */
    fun tryRequestAdData() {
        Logger2.debug("STUDY_TAB", "tryRequestAdData isCanRequestAdBanner=$isCanRequestAdBanner")
        // Clears the showing flag on every call, even when no ad fetch follows.
        isTooltipShowing = false
        // One-shot: the first call sets the flag and fetches; later calls only clear
        // isTooltipShowing.
        if (!isCanRequestAdBanner) {
            isCanRequestAdBanner = true
            viewModelScope.launch {
                requestAdBanner()
            }
        }
    }

    fun iResetData() {
        ViewModelUtil.viewModelApiCall(this, EnterWrongBookReportBlock)
    }

    fun showUserTooltip(delay: Long) {
        // Set before the block runs, so guidanceEndInvoke skips ads until tryRequestAdData clears
        // it.
        isTooltipShowing = true
        val loader = NotifyTooltipsShowBlock(delay)
        ViewModelUtil.viewModelApiCall(this, loader)
    }

    fun isTooltipValid(tooltip: UserTooltip): Boolean {
        // A tooltip is valid only when title, content and imgUrl all pass isNonEmpty.
        return tooltip.title.isNonEmpty()
                && tooltip.content.isNonEmpty()
                && tooltip.imgUrl.isNonEmpty()
    }

    fun onConfigurationChanged(configuration: Configuration) {
        configLiveData.postValue(configuration)
    }

    /**
     * Kotlin runs init blocks and property initializers in textual order, so this pair of
     * MethodCollector calls brackets the setup of every property declared between them.
     */
    init {
        MethodCollector.o(10523)
    }
}
