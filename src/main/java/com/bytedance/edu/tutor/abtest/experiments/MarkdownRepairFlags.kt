/*
 * Decides markdown repair from two sources: the experiment flag and the server setting
 * openMarkdownRepair. Both functions return false if the setting is absent or not true.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.news.common.settings.SettingsManager

fun isMarkdownRepairEnabled(): Boolean {
    val markdownRepairFlag = ExperimentFlags.getMarkdownRepair(true)
    // Flag values 1 and 2 both enable repair. For example, flag 1 with the setting on gives true,
    // while flag 3 gives false.
    return markdownRepairFlag in setOf(1, 2) && SettingsManager.obtain(
        TutorSolutionSettings::class.java
    ).settingsData?.openMarkdownRepair == true
}

/**
 * Forced mode is stricter and needs flag 2. With flag 1, isMarkdownRepairEnabled is true but this
 * returns false.
 */
fun isMarkdownRepairForced(): Boolean {
    val markdownRepairFlag = ExperimentFlags.getMarkdownRepair(true)
    return markdownRepairFlag == 2 && SettingsManager.obtain(
        TutorSolutionSettings::class.java
    ).settingsData?.openMarkdownRepair == true
}
