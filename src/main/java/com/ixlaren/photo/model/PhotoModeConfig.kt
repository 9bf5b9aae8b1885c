package com.ixlaren.photo.model

import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper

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
}
