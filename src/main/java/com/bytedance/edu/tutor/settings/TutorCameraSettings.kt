/*
 * Declares the camera settings group, registered under tutor_camera_config, with one getter for
 * the camera config and one for Android camera settings.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_camera_config")
interface TutorCameraSettings : ISettings {
    fun getCameraSettings(): TutorCameraConfig

    fun getAndroidCameraSettings(): TutorAndroidCameraSettings
}
