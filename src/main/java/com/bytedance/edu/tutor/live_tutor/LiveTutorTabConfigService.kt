/*
 * Service contract for the live tutor tab: names, icons and titles, a cached tab index, LiveData
 * signalling an index refresh, a suspending initialiser and reset.
 */
package com.bytedance.edu.tutor.live_tutor

import androidx.lifecycle.LiveData
import com.bytedance.news.common.service.manager.IService

interface LiveTutorTabConfigService : IService {
    fun getTabName(): String?

    fun getTabNameUrl(): String?

    fun getTabIconNormal(): String?

    fun getTabIconSelected(): String?

    fun needRefreshLiveTutorTabIndex(): LiveData<Boolean>

    fun getCachedTutorTabIndex(): LiveTutorTabIndex?

    suspend fun initLiveTutorConfig()

    fun getRecordTabName(): String?

    fun getLiveTutorCardTitle(): String?

    fun getNavigationBarTitleUrl(): String?

    fun reset()
}
