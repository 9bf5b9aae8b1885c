package com.bytedance.edu.tutor.photosearch

import android.content.Context
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.news.common.service.manager.IService

/**
 * The photo search module's service for other modules: the study guide's show, whether the camera
 * tab's photo search has been used, and how the current photo search was entered.
 */
interface PhotoSearchService : IService {
    fun onStudyGuideShowed(context: Context)

    fun hasUsedPhotoSearchOfCameraTab(): Boolean

    fun updatePhotoEnterMethod(enterMethod: EnterMethod)
}
