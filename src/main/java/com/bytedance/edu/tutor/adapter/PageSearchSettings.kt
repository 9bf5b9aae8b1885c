/*
 * Reads the page-search entry from the TutorSearchSettings data, giving null when the settings
 * data is absent or has no page-search entry.
 */
package com.bytedance.edu.tutor.adapter

import com.bytedance.edu.tutor.settings.PageSearchItemData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.f

object PageSearchSettings {
  fun getPageSearchData(): PageSearchItemData? {
    MethodCollector.i(7793)
    val data = (f.a(TutorSearchSettings::class.java).settingsData)?.pageSearch
    MethodCollector.o(7793)
    return data
  }
}
