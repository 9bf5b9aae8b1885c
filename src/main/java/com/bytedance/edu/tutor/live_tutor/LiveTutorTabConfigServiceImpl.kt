/*
 * Fetches the live tutor tab configuration from the server and persists it in local preferences.
 * Getters serve the last successful response from memory, or stored values before one arrives.
 * initLiveTutorConfig is the entry point: it compares the response with the stored values,
 * overwrites them, and posts a refresh through LiveData when an already known tab index moves. On
 * failure it only seeds a default index when none is stored. reset clears the signal once
 * observers have handled it.
 */
package com.bytedance.edu.tutor.live_tutor

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigRequest
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.withTimeoutOrNull

class LiveTutorTabConfigServiceImpl : LiveTutorTabConfigService {

    companion object

    private val keyLiveTutorTabIndex: String = "live_tutor_tab_index"
    private val keyTabName: String = "live_tutor_tab_name"
    private val keyTabIconNormal: String = "live_tutor_tab_icon_normal"
    private val keyTabIconSelected: String = "live_tutor_tab_icon_selected"
    private val keyTabNameUrl: String = "live_tutor_tab_name_url"
    private val keyNavigationBarTitleUrl: String = "live_tutor_navigation_bar_title_url"
    private val keyRecordTabName: String = "live_tutor_record_tab_name"
    private val keyLiveTutorCardTitle: String = "live_tutor_card_title"

    private val libraSP: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(
            AppContext.getApplication(), "live_tutor_config_sp_local", false
        )
    }
    /**
     * Last successful response; it stays null until initLiveTutorConfig succeeds, so getters read
     * preferences until then.
     */
    private var cache: GetLiveTutorTabConfigResponse? = null

    /**
     * True when the tab index needs re-applying; it is exposed by needRefreshLiveTutorTabIndex and
     * cleared by reset.
     */
    private val needRefreshLiveTutorTabIndex = MutableLiveData<Boolean>()

    override suspend fun initLiveTutorConfig() {
        // Both a timeout after 2000 ms and any exception yield null, which falls through to the
        // failure branch.
        val config = withTimeoutOrNull(2000) {
            try {
                val request = GetLiveTutorTabConfigRequest()
                BrisaBexApiService.getLiveTutorTabConfigSync(request)
            } catch (e: Exception) {
                null
            }
        }

        // Only status code 0 counts as success; a null response or any other code takes the else
        // branch.
        if (config?.statusInfo?.statusCode == 0) {
            // success
            cache = config
            var isFirstTime = false
            var isTabIndexChanged = false
            var isTabNameChanged = false
            var isIconNormalChanged = false
            var isIconSelectedChanged = false

            // A value of -1 means no index was ever stored, which is how a first run is detected.
            val oldTabIndex = libraSP.getInt(keyLiveTutorTabIndex, -1)
            val oldTabName = libraSP.getString(keyTabName, null)
            val oldIconNormal = libraSP.getString(keyTabIconNormal, null)
            val oldIconSelected = libraSP.getString(keyTabIconSelected, null)
            if (oldTabIndex == -1) {
                isFirstTime = true
            }
            if (config.tabIndex != oldTabIndex) {
                isTabIndexChanged = true
            }
            // Empty values never count as changes, though they are still written below; the name
            // flag is only logged.
            if (config.tabName.isNotEmpty() && config.tabName != oldTabName) {
                isTabNameChanged = true
            }
            if (config.tabIconNormal.isNotEmpty() && config.tabIconNormal != oldIconNormal) {
                isIconNormalChanged = true
            }
            if (config.tabIconSelected.isNotEmpty() && config.tabIconSelected != oldIconSelected) {
                isIconSelectedChanged = true
            }
            ALog.d(
                "LiveTutorTabConfigService",
                "isFirstTime = ${isFirstTime}, isTabIndexChanged = $isTabIndexChanged" +
                        ", isTabNameChanged = $isTabNameChanged, isIconNormalChanged = $isIconNormalChanged" +
                        ", isIconSelectedChanged = $isIconSelectedChanged"
            )

            // Every field is overwritten with the response, empty strings included.
            libraSP.edit().apply {
                putInt(keyLiveTutorTabIndex, config.tabIndex)
                putString(keyTabName, config.tabName)
                putString(keyTabIconNormal, config.tabIconNormal)
                putString(keyTabIconSelected, config.tabIconSelected)
                putString(keyTabNameUrl, config.tabNameUrl)
                putString(keyNavigationBarTitleUrl, config.navigationBarTitleUrl)
                putString(keyRecordTabName, config.recordTabName)
                putString(keyLiveTutorCardTitle, config.cardTitle)
            }.apply()

            // 触发tab变更
            if (!isFirstTime && isTabIndexChanged) {
                needRefreshLiveTutorTabIndex.postValue(true)
            }

            // 预加载图标
            if (isIconNormalChanged) {
                // Only changed icon URLs are prefetched into Fresco's disk cache.
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(config.tabIconNormal), null)
            }
            if (isIconSelectedChanged) {
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(config.tabIconSelected), null)
            }
        } else {
            // failed
            val tabIndex = libraSP.getInt(keyLiveTutorTabIndex, -1)
            // With no stored index and no response, INDEX_2 is stored and a refresh is posted;
            // later failures keep whatever is stored.
            if (tabIndex == -1) { // set default
                libraSP.edit().putInt(keyLiveTutorTabIndex, LiveTutorTabIndex.INDEX_2.value).apply()
                needRefreshLiveTutorTabIndex.postValue(true)
            }
            ALog.e("LiveTutorTabConfigService", "initLiveTutorConfig: result = $config")
        }
    }

    override fun getCachedTutorTabIndex(): LiveTutorTabIndex? {
        // Missing or unknown stored values map to null; for example, -1 or 5 give null.
        return LiveTutorTabIndex.fromValue(libraSP.getInt(keyLiveTutorTabIndex, -1))
    }

    override fun getTabName(): String? {
        // Only a null cache falls back to preferences, so an empty field in the response is
        // returned as is.
        return cache?.tabName ?: libraSP.getString(keyTabName, null)
    }

    override fun getTabIconNormal(): String? {
        return cache?.tabIconNormal ?: libraSP.getString(keyTabIconNormal, null)
    }

    override fun getTabIconSelected(): String? {
        return cache?.tabIconSelected ?: libraSP.getString(keyTabIconSelected, null)
    }

    override fun getTabNameUrl(): String? {
        return cache?.tabNameUrl ?: libraSP.getString(keyTabNameUrl, null)
    }

    override fun getNavigationBarTitleUrl(): String? {
        return cache?.navigationBarTitleUrl ?: libraSP.getString(keyNavigationBarTitleUrl, null)
    }

    override fun getRecordTabName(): String? {
        // The name from either source is returned only if RichTextChecker accepts it; otherwise
        // the result is null.
        return (cache?.recordTabName ?: libraSP.getString(keyRecordTabName, null))?.takeIf { RichTextChecker.isValid(it) }
    }

    override fun getLiveTutorCardTitle(): String? {
        return cache?.cardTitle ?: libraSP.getString(keyLiveTutorCardTitle, null)
    }

    override fun needRefreshLiveTutorTabIndex(): LiveData<Boolean> {
        return needRefreshLiveTutorTabIndex
    }

    override fun reset() {
        // Uses setValue, so this must be called on the main thread.
        needRefreshLiveTutorTabIndex.value = false
    }
}
