/*
 * Builds the fallback camera settings, turning four flags on only when the app reports a local
 * build.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.edu.tutor.appinfo.AppInfoService

class TutorAndroidCameraSettingsDefault {
    fun create(): TutorAndroidCameraSettings {
        // If no AppInfoService is returned, isLocal falls back to false.
        val isLocal = com.bytedance.news.common.service.manager.a.a(AppInfoService::class)?.isLocal() ?: false
        return TutorAndroidCameraSettings(
            veUseCamera2 = isLocal,
            enableTakePictureOpt = isLocal,
            enableModelOpt = isLocal,
            enableCameraInitRefactor = isLocal
        )
    }
}
