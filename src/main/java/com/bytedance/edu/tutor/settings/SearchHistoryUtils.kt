/*
 * Reads enableHistoryV2 from TutorSearchSettings, treating missing settings data or a missing flag
 * as enabled.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.SettingsManager

fun isSearchHistoryV2Enabled(): Boolean {
  MethodCollector.i(2687)
  val data = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData?.enableHistoryV2 ?: true
  MethodCollector.o(2687)
  return data
}
