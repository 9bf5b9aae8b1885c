/*
 * Persists one-time guide flags in the "photo_search_sp" preferences: whether the image-translate
 * result guide has been shown and, per scene, whether the crop-image guide has been shown. Every
 * read defaults to false, so a flag counts as unshown until a setter stores it.
 */
package com.bytedance.edu.tutor.adapter

import android.content.SharedPreferences
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext

object GuidePrefs {

    /**
     * The preferences are opened on first use of prefs, not when the object is loaded.
     */
    private val prefsDelegate = lazy {
        SharedPreferencesCache.getPreferences(AppContext.getApplication(), "photo_search_sp", false)
    }

    private val prefs: SharedPreferences by prefsDelegate

    private const val KEY_IMAGE_TRANSLATE_RESULT_GUIDE_SHOWED = "image_translate_result_guide_showed"
    private const val KEY_CROP_IMAGE_GUIDE_SHOWED = "photo_trans_crop_image_guide_showed"

    fun isImageTranslateGuideShowed() = prefs.getBoolean(KEY_IMAGE_TRANSLATE_RESULT_GUIDE_SHOWED, false)

    fun setImageTranslateGuideShowed(showed: Boolean) {
        prefs.edit().putBoolean(KEY_IMAGE_TRANSLATE_RESULT_GUIDE_SHOWED, showed).apply()
    }

    fun setCropGuideShowed(scene: String, showed: Boolean = true) {
        // The scene is appended straight onto the key, so each distinct scene keeps its own flag,
        // and isCropGuideShowed must be given the same scene string.
        prefs.edit().putBoolean("${KEY_CROP_IMAGE_GUIDE_SHOWED}${scene}", showed).apply()
    }

    fun isCropGuideShowed(scene: String) = prefs.getBoolean("${KEY_CROP_IMAGE_GUIDE_SHOWED}${scene}", false)
}
