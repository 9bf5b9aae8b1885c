package com.ixlaren.photo.model

import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.news.common.settings.SettingsManager

/**
 * The camera modes' settings for one camera session.
 */
object PhotoModeConfig {

    /** Fixes every mode's picture quality for the session before the camera screen starts. */
    fun initConfig() {
        SearchMode.values().forEach { CameraSettingsHelper.cacheTabQuality(it) }
    }

    /** The camera's sub-tab index of a search mode: its place among the modes. */
    fun getSearchModeIndex(mode: SearchMode): Int = mode.ordinal

    /** The camera settings from the search config; without one, its defaults. */
    private val settings: SearchConfigSettingsData
        get() = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData ?: SearchConfigSettingsData()

    /** The short side a taken photo is scaled to. */
    fun getCameraShortSide(): Int = settings.photoTakeShortSize

    fun getPreviewShortSize(): Int = settings.photoPreviewShortSize

    fun getVeCameraTakePictureMode(): Int = settings.veCameraTakePictureMode

    fun isAntiShakeEnabled(): Boolean = settings.enableAntiShake

    /** The preview's frame rate range; a list without two values gives 7 to 30. */
    fun getFpsRange(): Pair<Int, Int> =
        settings.fpsRange?.takeIf { it.size >= 2 }?.let { Pair(it[0], it[1]) } ?: Pair(7, 30)

    fun getCameraZoomRatio(): Float = settings.cameraZoomRatio

    fun getFocusAreaSize(): Int = settings.focusAreaSize
}
