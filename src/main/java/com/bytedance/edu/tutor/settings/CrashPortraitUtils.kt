/*
 * Reads the HippoCrashPortrait list from the CrashPortraitSettings data held by SettingsManager.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector

object CrashPortraitUtils {
  @JvmStatic
  fun getPortraitData(): List<HippoCrashPortrait>? {
    MethodCollector.i(2782)
    val settingsData = com.bytedance.news.common.settings.SettingsManager.obtain(
        CrashPortraitSettings::class.java,
    ).settingsData
    // Returns null when SettingsManager has no settings data yet.
    val portraitData = settingsData?.portraitData
    MethodCollector.o(2782)
    return portraitData
  }
}
