/*
 * Implements StudyService, clearing StudyDataStore off the caller's thread on the IO dispatcher.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.biz.home.StudyService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyServiceImpl private constructor() : StudyService {

    override suspend fun clearLocalData() {
        withContext(Dispatchers.IO) {
            StudyDataStore.clearAll()
        }
    }

    companion object {
        @JvmStatic
        fun getService(): StudyServiceImpl {
            // Builds a new instance on every call rather than caching one.
            return StudyServiceImpl()
        }
    }
}
