/*
 * Builds page requests, fetches banner lists, and decides which guidance prompt, if any, to show
 * by checking server configs against the show records and version codes kept in StudyDataStore.
 * handlePageData takes a page response, caches its card types, picks one guide through
 * pkNewcomerAndUpgradeGuidance, logs its exposure and stores it in a GuidanceHolder. checkGuidance
 * later reads that holder and falls back to hard-coded guides when the holder is empty or
 * dismissed. checkAvailable is the gate for both paths. handlePageData and setCurrentGuidance
 * assert the main thread, and they share guidanceHolder and cardTypeMap with the other calls.
 */
package com.jalmeria.study.guide

import androidx.collection.ArrayMap
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoHelper
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.TrackHelper
import com.bytedance.edu.tutor.biz.call.ICallRepo
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.debug
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.edu.tutor.util.lightMapOf
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.jalmeria.study.StudyDataStore
import com.jalmeria.study.StudyDataStore.GuideRecord
import com.jalmeria.study.StudyDataStore.RecentGuidance
import com.jalmeria.study.util.ModuleViewCache
import com.jalmeria.study.util.VersionCodeParser
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.BannerInfo
import hippo.api.turing.user_frame.kotlin.GetActivityBannerRequest
import hippo.api.turing.user_frame.kotlin.GetActivityBannerResponse
import hippo.api.turing.user_frame.kotlin.GetLearnTabRequest
import hippo.api.turing.user_frame.kotlin.GetLearnTabV2Response
import hippo.api.turing.user_frame.kotlin.GuidanceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

//引导相关检测
class StudyPageModel : ICallRepo {

    /**
     * Source of the stored show records and upgrade version codes that every availability check
     * reads.
     */
    val repository = StudyDataStore()

    /**
     * Maps each card's cardTypeStr to its numeric cardType. handlePageData fills it and
     * trackGuidanceExposure reads it, so lookups before the first page response find nothing for
     * any module.
     */
    val cardTypeMap = ArrayMap<String, Int>()

    /**
     * When ModuleViewCache reports enabled, checkAvailable skips only the interval limit, and the
     * shown-level check still applies.
     */
    private val isDebugMode: Boolean
        get() {
            return ModuleViewCache.isEnabled()
        }

    private val logTag: String get() = "STUDY_TAB_Model"

    /**
     * Holds the guide chosen by the latest handlePageData, and is null when that response had no
     * eligible guide.
     */
    private var guidanceHolder: GuidanceHolder? = null

    private val enabled = true

    suspend fun buildLearnTabRequest(): GetLearnTabRequest {
        val deviceId = getService<AppInfoService>()?.getDeviceId()
        // Without a usable device id the request is sent with defaults, so no guide history is
        // read.
        if (deviceId == null || deviceId == "0") {
            return GetLearnTabRequest()
        }
        val latestONumber = repository.checkLatestGuide()
        val record = RecentGuidance.split(latestONumber.record)
        val module = RecentGuidance.getModule(latestONumber.record, record)
        val level = RecentGuidance.getLevel(latestONumber.record, record)
        val cnt = RecentGuidance.getCnt(latestONumber.record, record)
        // A negative stored level is reported as -1. For example, level 1 with cnt 3 sends 3.
        val closeCnt = if (level >= 0) cnt else -1
        return GetLearnTabRequest(
            deviceId,
            null,
            null,
            closeCnt.toLong(),
            getService<AccountService>()?.getGrade()?.toIntOrNull()
        )
    }

    suspend fun fetchBannerList(): List<BannerInfo>? {
        // callApi maps the response through onSuccess or onFail, and .first is the mapped value,
        // so a non-success status, an empty list or a failure all yield null.
        return callApi<GetActivityBannerResponse, List<BannerInfo>?> {
            setCallProcess {
                UserApiService.getActivityBannerSync(GetActivityBannerRequest(1))
            }
            onSuccess {
                TutorLogger.d("STUDY_TAB", "fetchBannerList result:$it")
                if (it.statusInfo.isSuccess()) {
                    val bannerInfoList = it.bannerInfoList
                    if (!bannerInfoList.isNullOrEmpty()) {
                        return@onSuccess bannerInfoList
                    }
                }
                null
            }
            onFail { null }
        }.first
    }

    suspend fun fetchTopAdBannerList(): List<BannerInfo>? {
        return callApi<GetActivityBannerResponse, List<BannerInfo>?> {
            setCallProcess {
                UserApiService.getActivityBannerSync(GetActivityBannerRequest(2))
            }
            onSuccess {
                TutorLogger.d("STUDY_TAB", "fetchTopAdBannerList result:$it")
                if (it.statusInfo.isSuccess()) {
                    val list = it.bannerInfoList
                    if (!list.isNullOrEmpty()) {
                        // Only the first banner is kept, so a response of three banners becomes a
                        // one-element list.
                        return@onSuccess ArrayList<BannerInfo>().apply { add(list[0]) }
                    }
                }
                null
            }
            onFail { null }
        }.first
    }

    suspend fun handlePageData(
        response: GetLearnTabV2Response
    ) {
        ThreadUtils.checkMainThread()
        //缓存所有了卡片的类型
        response.functionCards.orEmpty().forEach {
            // A later duplicate cardTypeStr overwrites the earlier entry, and a null cardType is
            // stored as 0.
            cardTypeMap[it.cardTypeStr] = it.cardType ?: 0
        }

        // The same config is read twice: as a remote guide through toGuideConf(true), and through
        // filterGuidanceConfigs as version-filtered local guides converted with
        // toGuideConf(false).
        val remote = response.guidanceConfig?.let { it.toGuideConf(true) }
        val local = response.guidanceConfig?.let { filterGuidanceConfigs(listOf(it)) }.orEmpty()

        // With nothing eligible the old holder is dropped, so checkGuidance falls back to
        // hard-coded guides.
        val guide = pkNewcomerAndUpgradeGuidance(remote, local) ?: kotlin.run {
            guidanceHolder = null
            return
        }
        logTag.debug { "Receive guidance config: $guide" }

        // 新手任务上报
        trackGuidanceExposure(guide)

        // Exposure is logged before this check, so a repeated response logs again. An equal guide
        // keeps its existing holder, which preserves any dismissal made through
        // setCurrentGuidance.
        if (guidanceHolder?.guidance == guide) {
            //如果已存在，则无需后续
            return
        }

        val newHolder = GuidanceHolder(guide)
        // A guide that already fails checkAvailable is stored pre-dismissed. Its activeGuidance
        // stays null, and a later identical response hits the equality return above instead of
        // reviving it.
        if (!checkAvailable(guide)) {
            withContext(Dispatchers.Main) {
                newHolder.dismissIfMatches(guide)
            }
        }
        guidanceHolder = newHolder
    }

    suspend fun checkGuidance(
        module: String,
        level: Int?,
        onNoGuidance: () -> Unit,
        onGuidance: suspend (GuideConf) -> Unit
    ) {
        TutorLogger.d("STUDY_TAB", "checkGuidance module:$module level:$level")

        // When the learnTabGuideFrequencyEnable flag is on, the first hard-coded guide is always
        // passed on at level 0, bypassing the holder and all record checks.
        val enableDebugModel = getService(SpProjectService::class)?.learnTabGuideFrequencyEnable() == true
        if (enableDebugModel) {
            createGuidanceByType("拍题答疑", 0)?.apply {
                onGuidance(this)
            }

            return
        }

        // A dismissed holder yields null here, so the module argument decides the fallback, and a
        // missing level counts as 0.
        val applyGuide = guidanceHolder?.activeGuidance ?: createGuidanceByType(module, level ?: 0)

        // Both the held guide and the fallback are rechecked, since records may have changed after
        // handlePageData ran.
        if (applyGuide == null || !checkAvailable(applyGuide)) {
            onNoGuidance()
            return
        }

        onGuidance(applyGuide)
    }

    suspend fun checkAvailable(guide: GuideConf): Boolean {
        TutorLogger.d("STUDY_TAB", "checkAvailable")

        val enableDebugModel = getService(SpProjectService::class)?.learnTabGuideFrequencyEnable() == true
        if (enableDebugModel) {
            return true
        }
        TutorLogger.d("STUDY_TAB", "checkAvailable start")

        // Guides whose context flag is false are limited by show records, while the else branch
        // compares upgrade version codes instead.
        if (!guide.context) {
            if (guide.module.isEmpty() || guide.level < 0) {
                return false //无效配置
            }

            val landingONumber = repository.checkLandingGuide(guide.module)
            val record = GuideRecord.split(landingONumber.record)
            val showTime = GuideRecord.getShowTime(landingONumber.record, record)
            val level = GuideRecord.getLevel(landingONumber.record, record)
            val cnt = GuideRecord.getCnt(landingONumber.record, record)
            // A guide already shown at this level or higher is blocked. For example, a recorded
            // level 2 rejects guide levels 1 and 2 but lets level 3 through.
            if (showTime > 0 && guide.level <= level) {
                return false
            }

            val limitInterval = guide.limitInterval
            if (limitInterval <= 0 || isDebugMode) {
                return true
            }

            // The interval is measured from the show time of whichever module was recorded most
            // recently, not this guide's module, and it must be strictly exceeded. With
            // limitInterval 86400, a guide last shown 23 hours ago is rejected.
            val now = System.currentTimeMillis()
            val moduleRecent = repository.checkLatestGuide()
            val moduleLevel = RecentGuidance.getModule(moduleRecent.record)
            val latestOLevel = repository.checkLandingGuide(moduleLevel)
            val latestTime = GuideRecord.getShowTime(latestOLevel.record)
            return (now - latestTime).toDuration(DurationUnit.MILLISECONDS) >
                    limitInterval.toDuration(DurationUnit.SECONDS)
        } else {
            // requireNotNull throws when a context guide has no list.
            val list = requireNotNull(guide.list)
            // With several items, one outdated module is enough to allow the guide. An empty list
            // also lands here and returns false.
            if (list.size != 1) {
                return list.map { item ->
                    val recordVersion = repository.checkUpgradeGuideRecord(item.module)
                    // 本地缓存的引导版本更新号 < 后台下发的引导版本更新号，则允许弹新手引导
                    recordVersion < item.requireVersionCode
                }.any { it }
            }
            // A single item is checked directly; for example, recorded version 3 with required 5
            // allows the guide.
            val guide = list.first()
            val recordVersion = repository.checkUpgradeGuideRecord(guide.module)
            // 本地缓存的引导版本更新号 < 后台下发的引导版本更新号，则允许弹新手引导
            return recordVersion < guide.requireVersionCode
        }
    }

    fun setCurrentGuidance(conf: GuideConf) {
        ThreadUtils.checkMainThread()
        // This marks the held guide dismissed only if conf equals it. checkGuidance then stops
        // returning it until handlePageData installs a different guide.
        guidanceHolder?.dismissIfMatches(conf)
    }

    /**
     * The newcomer guide wins whenever it passes checkAvailable. Otherwise, list items whose
     * recorded upgrade version is below their required code are wrapped into one combined
     * GuideConf, with empty strings and zeros in its other positional fields.
     */
    suspend fun pkNewcomerAndUpgradeGuidance(newcomerGuide: GuideConf?, guideList: List<GuideConf>): GuideConf? {
        if (newcomerGuide != null && checkAvailable(newcomerGuide)) {
            return newcomerGuide
        }

        val newList = mutableListOf<GuideConf>()
        guideList.forEach { item ->
            val recordVersion = repository.checkUpgradeGuideRecord(item.module)
            if (recordVersion < item.requireVersionCode) {
                newList.add(item)
            }
        }
        // An empty result returns null, so handlePageData clears its holder.
        return if (newList.isNotEmpty()) GuideConf(false, "", "", 0, 0, 0, null, newList) else null
    }

    private fun trackGuidanceExposure(conf: GuideConf) {
        // Guides whose newcomer flag is false are not logged, and a context guide logs each item
        // of its list instead of itself.
        if (!conf.newcomer) return
        if (conf.context) {
            conf.list?.forEach { trackGuidanceExposure(it) }
            return
        }

        val track = GuideConf.TrackPair()
        // Level 0 or below logs guide_popup, and higher levels log dynamic_guide.
        val eventName = if (conf.level < 1) {
            "guide_popup"
        } else {
            "dynamic_guide"
        }
        // Two events are logged per guide and their traces are stored in conf.track, so this call
        // mutates the guide passed in.
        track.primaryTrace = TrackHelper.logEvent(eventName, null, "function_card", lightMapOf {
            set("page_name", "study_homepage")
            putIfNotNull("card_type", cardTypeMap[conf.module])
        }.toMutableMap())
        track.secondaryTrace = TrackHelper.logEvent(eventName, null, "popup_exit", lightMapOf {
            set("page_name", "study_homepage")
            putIfNotNull("function_card", cardTypeMap[conf.module])
        }.toMutableMap())
        conf.track = track
    }

    /**
     * Only three fixed module names produce a guide carrying the given level. Each one goes
     * through trackGuidanceExposure on every creation, so each fallback in checkGuidance tracks
     * again.
     */
    private fun createGuidanceByType(type: String, level: Int): GuideConf? {
        val guidance = when(type) {
            "拍题答疑" -> GuideConf(
                true,
                type,
                "AI分步详解，哪里不会问哪里",
                level,
                2,
                0,
                requireVersion = ""
            )
            "作业批改" -> GuideConf(
                true,
                type,
                "极速批改，错题AI互动讲解",
                level,
                2,
                0,
                requireVersion = ""
            )
            "语文作文" -> GuideConf(
                true,
                type,
                "写作没头绪，试试点这里",
                level,
                2,
                0,
                requireVersion = ""
            )
            else -> null
        }
        guidance?.apply { trackGuidanceExposure(this) }
        return guidance
    }

    private fun filterGuidanceConfigs(configs: List<GuidanceConfig>?): List<GuideConf> {
        if (configs.isNullOrEmpty()) return emptyList()
        // Configs without a guideVersion are dropped before conversion.
        val available = configs.filter { !it.guideVersion.isNullOrEmpty() }
        if (available.isEmpty()) {
            return emptyList()
        }
        val versionCode = VersionCodeParser.parseVersionCode(AppInfoHelper.getVersionName())
        // Conversions that return null are skipped. A guide is kept only if the running app's
        // parsed version code reaches its requireVersionCode.
        val filters = available.mapNotNull<GuidanceConfig, GuideConf> {
            it.toGuideConf(false)
        }.filter {
            versionCode >= it.requireVersionCode
        }

        if (filters.isEmpty()) {
            return emptyList()
        }
        //处理module中重复项目
        val removals = ArrayList<GuideConf>()
        val rows = ArrayMap<String, GuideConf>()
        // For each module the highest requireVersionCode survives, and on a tie the later entry
        // wins. For example, module A at 100 and 120 with app version 130 keeps only the 120
        // entry.
        filters.forEach {
            val module = it.module
            val row = rows[module]
            if (row == null) {
                rows[module] = it
            } else if (row.requireVersionCode > it.requireVersionCode) {
                removals.add(it)
            } else {
                removals.add(row)
                rows[module] = it
            }
        }
        val results = filters.toMutableList()
        if (removals.isNotEmpty()) {
            results.removeAll(removals)
        }
        return results
    }

    /**
     * Remembers one guide plus a one-way dismissed flag. Once the flag is set, activeGuidance is
     * null for the rest of the holder's life.
     */
    private class GuidanceHolder(conf: GuideConf) {

        val guidance: GuideConf = conf

        var dismissed = false

        val activeGuidance: GuideConf?
            get() = if (dismissed) null else guidance

        fun dismissIfMatches(guidance: GuideConf) {
            if (dismissed) return
            if (this.guidance == guidance) {
                dismissed = true
            }
        }
    }
}
