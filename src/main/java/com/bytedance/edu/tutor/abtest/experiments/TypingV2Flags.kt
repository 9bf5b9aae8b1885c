/*
 * Controls the typing V2 refactor, which needs both the experiment flag and the enableTypingV2
 * server setting.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.news.common.settings.SettingsManager

fun resetTypingV2() {
    ExperimentFlags.getSearchResultTypingRefactorV2(true)
}

fun isTypingV2Enabled(): Boolean {
    // Note the flag is read here with the argument false, unlike resetTypingV2, which uses true.
    val searchResultTypingRefactorV2Flag = ExperimentFlags.getSearchResultTypingRefactorV2(false)
    // Returning early on any value other than 1 means the settings are only fetched once the flag
    // passes.
    if (searchResultTypingRefactorV2Flag != 1) {
        return false
    }

    val tutorSolutionSettingsData =
        SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData
    // A null settings object or field gives false, so both conditions must hold for true.
    return tutorSolutionSettingsData?.enableTypingV2 == true
}
