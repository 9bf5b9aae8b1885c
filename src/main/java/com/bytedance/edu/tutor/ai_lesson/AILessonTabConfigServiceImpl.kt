/*
 * Fetches the lesson tab configuration from a remote service within two seconds and saves it to a
 * local preference file. Each getter answers from the in-memory response first and from the saved
 * copy second. Until initAILessonConfig succeeds in this process, the getters return values saved
 * by an earlier run. After the first successful store, a change of tab index is signalled through
 * a LiveData flag that reset clears. Icon URLs that change are prefetched into Fresco's disk
 * cache.
 */
package com.bytedance.edu.tutor.ai_lesson

import androidx.core.content.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.facebook.imagepipeline.request.ImageRequest
import com.ss.android.agilelogger.ALog

import appcontext.ApplicationScope

import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigRequest
import hippo.ai_tutor.api.kotlin.GetLiveTutorTabConfigResponse

import com.bytedance.edu.tutor.kv.SharedPreferencesCache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

import com.facebook.drawee.backends.pipeline.Fresco

import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils

class AILessonTabConfigServiceImpl : AILessonTabConfigService {
    /**
     * Holds the last successful response and stays null until initAILessonConfig succeeds, which
     * makes the getters fall back to preferences.
     */
    private var cache: GetLiveTutorTabConfigResponse? = null

    companion object

    private val keyAILessonTabIndex = "ai_lesson_tab_index"
    private val keyTabName = "ai_lesson_tab_name"
    private val keyTabIconNormal = "ai_lesson_tab_icon_normal"
    private val keyTabIconSelected = "ai_lesson_tab_icon_selected"
    private val keyTabNameUrl = "ai_lesson_tab_name_url"
    private val keyNavigationBarTitleUrl = "ai_lesson_navigation_bar_title_url"
    private val keyRecordTabName = "ai_lesson_record_tab_name"
    private val keyAILessonCardTitle = "ai_lesson_card_title"

    /**
     * Opened lazily, so the application context is read only when a method first touches
     * preferences.
     */
    private val libraSP by lazy {
        SharedPreferencesCache.getPreferences(
            ApplicationScope.getContext(),
            "ai_lesson_config_sp_local",
            false
        )
    }
    /**
     * Posted true when observers should re-read the tab index; reset sets it back to false.
     */
    private val needRefreshAILessonTabIndex = MutableLiveData<Boolean?>()

    override suspend fun initAILessonConfig() {
        // A failed or timed-out request yields null and falls back to the stored config
        val result = withTimeoutOrNull(2000) {
            // The blocking request runs on the IO dispatcher, and any exception becomes null, so a
            // failure takes the same fallback as a timeout.
            CoroutineScope(Dispatchers.IO).async {
                try {
                    BrisaBexApiService.getLiveTutorTabConfigSync(GetLiveTutorTabConfigRequest())
                } catch (ex: Exception) {
                    null
                }
            }.await()
        }
        // Only statusCode 0 counts as success; any other code takes the same path as no response.
        if (result != null && result.statusInfo.statusCode == 0) {
            cache = result
            // The old values are read before the edit below overwrites them, so the change flags
            // compare the saved config against the new one.
            val tabIndex = libraSP.getInt(keyAILessonTabIndex, -1)
            val tabName = libraSP.getString(keyTabName, null)
            val tabIconNormal = libraSP.getString(keyTabIconNormal, null)
            val tabIconSelected = libraSP.getString(keyTabIconSelected, null)

            // -1 is the default for a missing key and means no index has been saved yet.
            val isFirstTime = tabIndex == -1
            val isTabIndexChanged = result.tabIndex != tabIndex
            // An empty name or icon never counts as a change, although the empty value is still
            // written below.
            val isTabNameChanged = result.tabName.isNotEmpty() && result.tabName != tabName
            val isIconNormalChanged =
                result.tabIconNormal.isNotEmpty() && result.tabIconNormal != tabIconNormal
            val isIconSelectedChanged =
                result.tabIconSelected.isNotEmpty() && result.tabIconSelected != tabIconSelected

            ALog.d(
                "AILessonTabConfigService",
                "isFirstTime = $isFirstTime, " +
                    "isTabIndexChanged = $isTabIndexChanged, " +
                    "isTabNameChanged = $isTabNameChanged, " +
                    "isIconNormalChanged = $isIconNormalChanged, " +
                    "isIconSelectedChanged = $isIconSelectedChanged"
            )
            libraSP.edit {
                putInt(keyAILessonTabIndex, result.tabIndex)
                putString(keyTabName, result.tabName)
                putString(keyTabIconNormal, result.tabIconNormal)
                putString(keyTabIconSelected, result.tabIconSelected)
                putString(keyTabNameUrl, result.tabNameUrl)
                putString(keyNavigationBarTitleUrl, result.navigationBarTitleUrl)
                putString(keyRecordTabName, result.recordTabName)
                putString(keyAILessonCardTitle, result.cardTitle)
            }
            // On the first save there is nothing to refresh. For example, saved 2 and response 3
            // posts true, while saved -1 and response 3 posts nothing.
            if ((!isFirstTime && isTabIndexChanged)) {
                needRefreshAILessonTabIndex.postValue(true)
            }
            // Only new, non-empty icon URLs are prefetched, so an unchanged icon triggers no
            // download.
            if (isIconNormalChanged) {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(
                        ImageRequest.fromUri(result.tabIconNormal),
                        null
                    )
            }
            if (isIconSelectedChanged) {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(
                        ImageRequest.fromUri(result.tabIconSelected),
                        null
                    )
            }
        } else {
            // With no saved index, INDEX_2 is written as the default and observers are told to
            // refresh; an index saved by an earlier run is left as it is.
            if (libraSP.getInt(keyAILessonTabIndex, -1) == -1) {
                libraSP.edit {
                    putInt(keyAILessonTabIndex, AILessonTabIndex.INDEX_2.value)
                }
                needRefreshAILessonTabIndex.postValue(true)
            }
            ALog.e("AILessonTabConfigService", "initAILessonConfig: result = $result")
        }
    }

    /**
     * Returns null when nothing is saved or when the saved number matches no enum constant.
     */
    override fun getCachedTutorTabIndex(): AILessonTabIndex? {
        return AILessonTabIndex.fromValue(libraSP.getInt(keyAILessonTabIndex, -1))
    }

    override fun getTabName(): String? {
        // The in-memory field wins even when it is empty; the saved value is read only while no
        // fetch has succeeded.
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
        val recordTabName =
            cache?.recordTabName ?: libraSP.getString(keyRecordTabName, null)
        // Unlike the other getters, this one turns an empty record tab name into null.
        return if (StringUtils.isNotEmpty(recordTabName)) {
            recordTabName
        } else null
    }

    override fun getAILessonCardTitle(): String? {
        return cache?.cardTitle ?: libraSP.getString(keyAILessonCardTitle, null)
    }

    override fun needRefreshAILessonTabIndex(): LiveData<Boolean?> {
        return needRefreshAILessonTabIndex
    }

    override fun reset() {
        // Uses setValue, so it must be called on the main thread; it clears a pending refresh
        // signal.
        needRefreshAILessonTabIndex.value = false
    }
}
