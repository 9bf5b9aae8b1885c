/*
 * Fetches splash screen ads from the server on a background IO scope, decides whether the first ad
 * can be shown, and publishes that decision through a LiveData pair. The remaining ads only have
 * their resources verified or downloaded ahead of time. init checks the device id, the privacy
 * grant and the settings enable flag before it sends the request. The first ad then goes through
 * the per-day check in handleFirstInfo and on to checkSplashInfo. The server time from the
 * response is the clock for every time-window check and for deleting expired cache directories,
 * and each download is timed and reported as a tracking event.
 */
package com.bytedance.edu.tutor.splashscreen

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.settings.SplashScreenSettings
import com.bytedance.edu.tutor.splashscreen.resource.ImageSplashScreenResource
import com.bytedance.edu.tutor.splashscreen.resource.SplashScreenAdItem
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.DateUtils
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog

import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.GetSplashScreenAdRequest
import hippo.api.turing.user_frame.kotlin.SplashScreenAdInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.json.JSONObject

object SplashScreenDataService {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so a later init call can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Single-process store whose keys are ad ids as strings; canShowToday reads a timestamp from
     * it for each ad.
     */
    val sharedPreferences: SharedPreferences by lazy {
       SharedPreferencesCache.getPreferences(
            AppContext.getApplication(),
            "tutor_splash_screen",
            multiProcess = false
        )
    }

    /**
     * first is false when a precondition, the request or the per-day check fails; true means the
     * first ad passed the day check, with second set to its resource or null when none is usable.
     * Each outcome branch of init posts exactly one pair.
     */
    val splashScreenLiveData: MutableLiveData<Pair<Boolean, SplashScreenAdItem?>> = MutableLiveData()

    /**
     * Reads the last value that has been applied; a postValue still waiting to reach the main
     * thread is not seen yet.
     */
    val currentSplashScreen: SplashScreenAdItem?
        get() = splashScreenLiveData.value?.second

    fun init() {
        val did = getService<AppInfoService>()?.getDeviceId()
        // A device id of "0" is treated the same as a missing one.
        if (did.isNullOrBlank() || did == "0") {
            ALog.e("SplashScreen", "[init] did is null or not granted privacy or not enable")
            splashScreenLiveData.postValue(false to null)
            return
        }
        val accountService = ServiceManager2.getService(AccountService::class.java)
        if (accountService == null || !accountService.hasGrantedPrivacy() ||
            !SettingsManager.obtain(SplashScreenSettings::class.java).getSplashScreenConfig()!!.enable) {
            ALog.e("SplashScreen", "[init] did is null or not granted privacy or not enable")
            splashScreenLiveData.postValue(false to null)
            return
        }

        ALog.d("SplashScreen", "[init] start init")

        // This stage is ended on success at the handleFirstInfo path, or cancelled on every
        // failure branch below.
        SplashScreenTimer.startStage(SplashScreenStage.REQUEST_DATA)

        ViewModelUtil.safeLaunch(scope, Dispatchers.IO) {
            ALog.d("SplashScreen", "[getSplashScreenResource] start request data")
            // request splash screen
            val response = try {
                UserApiService.getSplashScreenAdSync(
                    GetSplashScreenAdRequest()
                )
            } catch (e: Throwable) {
                ALog.e("SplashScreen", "[getSplashScreenResource] request error", e)
                null
            }
            // A thrown request leaves response null, which fails this check and falls through to
            // the error branch at the end.
            if (response?.statusInfo.isSuccess() && response?.adInfoList.isNullOrEmpty().not()) {
                ALog.i("SplashScreen", "[getSplashScreenResource] request success, $response")
                val adInfoList = response?.adInfoList
                // List elements may be null, so a non-empty list can still yield a null first
                // item.
                val firstInfo = adInfoList?.firstOrNull()
                if (firstInfo != null) {
                    SplashScreenTimer.endStage(SplashScreenStage.REQUEST_DATA)
                    // Server time is used as the current time so that device clock skew cannot
                    // shift the ad windows.
                    val serverTime = response!!.statusInfo.serverTime
                    handleFirstInfo(firstInfo, serverTime)
                    // the first item was already handled above, only cache the remaining ones
                    adInfoList?.forEachIndexed { index, splashScreenAdInfo ->
                        if (index == 0 || splashScreenAdInfo == null) {
                            return@forEachIndexed
                        }
                        // Remaining ads are only prefetched; their results are not published.
                        checkSplashInfo(splashScreenAdInfo, serverTime)
                    }
                    // Runs after all prefetching, using the same server time as the window checks.
                    clearExpiredResources(serverTime)
                    return@safeLaunch
                }
                ALog.e("SplashScreen", "[getSplashScreenResource] request error, first ad info is null")
                splashScreenLiveData.postValue(false to null)
                SplashScreenTimer.cancelStage(SplashScreenStage.REQUEST_DATA)
                return@safeLaunch
            }
            ALog.e("SplashScreen", "[getSplashScreenResource] request error, statusInfo=${response?.statusInfo}, adInfoList=${response?.adInfoList}")
            splashScreenLiveData.postValue(false to null)
            SplashScreenTimer.cancelStage(SplashScreenStage.REQUEST_DATA)
        }
    }

    /**
     * Publishes the outcome for the first ad: false when it was already shown today, true with the
     * resource or true with null when no valid resource could be produced.
     */
    suspend fun handleFirstInfo(info: SplashScreenAdInfo, currentTime: Long) {
        if (!canShowToday(info, currentTime)) {
            ALog.e("SplashScreen", "[showSplashScreen] can not show in one day")
            splashScreenLiveData.postValue(false to null)
            return
        }
        val resource = checkSplashInfo(info, currentTime)
        if (resource != null) {
            ALog.d("SplashScreen", "[getSplashScreenResource] request success, data = $resource")
            splashScreenLiveData.postValue(true to resource)
        } else {
            ALog.e("SplashScreen", "[getSplashScreenResource] do not have valid resource")
            splashScreenLiveData.postValue(true to null)
        }
    }

    private fun createResource(info: SplashScreenAdInfo, currentTime: Long): SplashScreenAdItem {
        return ImageSplashScreenResource(info, currentTime)
    }

    /**
     * Returns a resource only inside the window, both ends inclusive. For example, with start 100
     * and end 200, time 150 verifies the cache or downloads; time 250 returns null; time 50
     * downloads any missing cache for later but returns null.
     */
    suspend fun checkSplashInfo(
        info: SplashScreenAdInfo,
        currentTime: Long
    ): SplashScreenAdItem? {
        val nextResource = createResource(info, currentTime)
        if (currentTime >= info.startTime) {
            if (currentTime > info.endTime) {
                ALog.d("SplashScreen", "[checkFirstInfo] expired, currentTime = $currentTime, endTime = ${info.endTime}")
                return null
            }
            SplashScreenTimer.startStage(SplashScreenStage.CHECK_CACHE, info.adId)
            val verify = nextResource.verify()
            SplashScreenTimer.endStage(SplashScreenStage.CHECK_CACHE, info.adId)
            if (verify) {
                ALog.d("SplashScreen", "[checkFirstInfo] cache valid, use cache")
                // shown is set only on a cache hit, not when the resource was freshly downloaded.
                nextResource.shown = true
                return nextResource
            } else {
                ALog.d("SplashScreen", "[checkFirstInfo] cache invalid, start download")
                val result = downloadResource(nextResource, info.adId)
                if (result) {
                    return nextResource
                }
                return null
            }
        } else {
            ALog.d("SplashScreen", "[checkFirstInfo] not show time, currentTime = $currentTime, startTime = ${info.startTime}")
            SplashScreenTimer.startStage(SplashScreenStage.CHECK_CACHE, info.adId)
            val verify = nextResource.verify() // check cache
            SplashScreenTimer.endStage(SplashScreenStage.CHECK_CACHE, info.adId)
            if (!verify) {
                downloadResource(nextResource, info.adId)
            }
            return null
        }
    }

    /**
     * Wraps prepare with the DOWNLOAD_RES stage timer and reports the outcome, success or failure,
     * before returning it.
     */
    suspend fun downloadResource(adItem: SplashScreenAdItem, adId: Long): Boolean {
        SplashScreenTimer.startStage(SplashScreenStage.DOWNLOAD_RES, adId)
        val result = adItem.prepare() // download
        SplashScreenTimer.endStage(SplashScreenStage.DOWNLOAD_RES, adId)
        reportDownloadResult(result, adItem, adId)
        return result
    }

    private fun canShowToday(info: SplashScreenAdInfo, currentTime: Long): Boolean {
        // On a local build with the frequency switch off, the once-per-day limit is skipped.
        if (getService<AppInfoService>()?.isLocal() == true &&
            getService<SpProjectService>()?.splashScreenFrequencyEnable() == false) {
            return true
        }
        // An ad with no stored entry reads 0 as its last time.
        return !DateUtils.isSameDay(sharedPreferences.getLong(info.adId.toString(), 0), currentTime)
    }

    fun clearExpiredResources(currentTime: Long) {
        SplashScreenAdItem.getSplashDir().listFiles()?.forEach { file ->
            if (file.isDirectory) {
                // The end time is taken from the text after the last underscore in the directory
                // name. For example, "abc_500" at time 600 is deleted, while a name whose suffix
                // is not a number is kept.
                val endTime = file.name.split("_").lastOrNull()?.toLongOrNull()
                if (endTime != null && currentTime > endTime) {
                    ALog.d("SplashScreen", "[clearExpiredResource] delete expired resource, ${file.name}")
                    file.deleteRecursively()
                }
            }
        }
    }

    /**
     * Builds the monitor event from the download outcome, the DOWNLOAD_RES stage cost, the ad id
     * and the background image URL.
     */
    private fun reportDownloadResult(result: Boolean, adItem: SplashScreenAdItem, adId: Long) {
        val json = JSONObject()
        json.put("material_download_success", if (result) 1 else 0)
        json.put("material_download_time", SplashScreenTimer.getStageCost(SplashScreenStage.DOWNLOAD_RES))
        json.put("ad_id", adId)
        json.put("material_url", adItem.adInfo.materialInfo.backgroundImage?.imageUrl)
        // The item gets the JSON before the event is sent, so whatever it adds goes into the
        // tracked payload.
        adItem.fromJson(json)
        TutorEventTracker.trackEvent("splash_activity_monitor", json)
    }
}
