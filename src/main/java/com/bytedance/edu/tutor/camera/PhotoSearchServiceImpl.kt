/*
 * Implements the photo-search service by delegating to existing helpers. It tracks the study-guide
 * event, reads the camera-tab usage flag from CameraSettingsHelper, and writes the entry method
 * onto whichever tracker PhotoSearchHolder currently prefers.
 */
package com.bytedance.edu.tutor.camera

import android.content.Context
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.photosearch.PhotoSearchService
import com.bytedance.edu.tutor.roma.EnterMethod
import com.ixlaren.photo.process.ItemTextEvent
import com.ixlaren.photo.process.PhotoSearchConfig

class PhotoSearchServiceImpl : PhotoSearchService {

    override fun onStudyGuideShowed(context: Context) {
        PhotoSearchConfig.trackEvent(ItemTextEvent("study_homepage_guide"), context)
    }

    override fun hasUsedPhotoSearchOfCameraTab(): Boolean {
        return CameraSettingsHelper.instance.hasUsedPhotoSearchOfCameraTab()
    }

    override fun updatePhotoEnterMethod(enterMethod: EnterMethod) {
        // Does nothing when no tracker is active; a null enter-method value is stored as an empty
        // string.
        PhotoSearchHolder.getActiveSearch()?.cameraEnterMethod = enterMethod.value ?: ""
    }
}
