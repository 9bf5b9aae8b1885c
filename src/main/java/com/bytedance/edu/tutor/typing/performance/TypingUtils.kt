/*
 * Provides typing helpers: a common-prefix length for two texts, and a low-performance check that
 * compares a device score from settings with a configurable threshold or a debug switch. Both
 * settings values are read once, on first use, and then cached for the life of the process.
 */
package com.bytedance.edu.tutor.typing.performance

import com.bytedance.edu.tutor.debug.ProjectModePrefs
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import kotlin.math.min

/**
 * A missing score becomes 0f, which counts as low against any positive threshold.
 */
private val deviceScoreLazy: Lazy<Float> =
    lazy { f.a(TutorSearchSettings::class.java).settingsData?.deviceScore ?: 0f }

private val solutionSettingsLazy: Lazy<TutorSolutionSettingsData?> =
    lazy { f.a(TutorSolutionSettings::class.java).settingsData }

/**
 * Example: "abcd" and "abxy" give 2, "ab" and "abc" give 2, and an empty input gives 0.
 */
fun getSamePrefixLength2(str1: CharSequence, str2: CharSequence): Int {
    if (str1.isEmpty() || str2.isEmpty()) {
        return 0
    } else {
        val minLength = min(str1.length, str2.length)
        for (i in 0..<minLength) {
            if (str1[i] != str2[i]) {
                ALog.i("TypingService", "getSamePrefixLength($i),\nstr1:$str1,\nstr2:$str2.")
                return i
            }
        }
        ALog.i("TypingService", "getSamePrefixLength($minLength),\nstr1:$str1,\nstr2:$str2.")
        return minLength
    }
}

private fun getDeviceScore(): Float {
    val deviceScore = deviceScoreLazy.value
    return deviceScore
}

fun getSolutionSettings(): TutorSolutionSettingsData? {
    val settings = solutionSettingsLazy.value
    return settings
}

fun isLowPerformance(): Boolean {
    // When the settings or the field are missing, the threshold is 7.3f.
    val isLowByScore =
        getDeviceScore() < (getSolutionSettings()?.typingV2LowPerformanceScore ?: 7.3f)
    // The debug switch is only read when the device score is not already low.
    val isLowPerformance = isLowByScore ||
        ProjectModePrefs.projectModePrefs.getBoolean("is_typing_refactor_low_performance", false)
    return isLowPerformance
}
