/*
 * Defines the AI lesson tab configuration service: a suspending initializer, a reset, nullable
 * getters for tab names, icons and URLs, a cached tab index and an observable refresh flag.
 */
package com.bytedance.edu.tutor.ai_lesson

import androidx.lifecycle.LiveData
import com.bytedance.news.common.service.manager.IService

interface AILessonTabConfigService : IService {

    fun getAILessonCardTitle(): String?

    suspend fun initAILessonConfig(): Unit?

    fun reset()

    fun getTabName(): String?

    fun getRecordTabName(): String?

    fun getTabNameUrl(): String?

    fun getNavigationBarTitleUrl(): String?

    fun getTabIconSelected(): String?

    fun getTabIconNormal(): String?

    fun getCachedTutorTabIndex(): AILessonTabIndex?

    fun needRefreshAILessonTabIndex(): LiveData<Boolean?>?

}
