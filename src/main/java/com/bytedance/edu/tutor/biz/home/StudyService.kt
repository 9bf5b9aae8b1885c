/*
 * Service interface with a single suspending operation that clears locally stored data.
 */
package com.bytedance.edu.tutor.biz.home

import com.bytedance.news.common.service.manager.IService

interface StudyService : IService {
    suspend fun clearLocalData()
}
