/*
 * Implements ISearchV2Refactor by reading the search refactor settings and turning on V2 only when
 * they say version one is active. Any failure is logged and counts as disabled.
 */
package com.bytedance.edu.tutor.question

import com.bytedance.edu.tutor.settings.SearchV2RefactorSettings
import com.bytedance.edu.tutor.settings.isRefactorVersionOne
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog

class SearchV2ExperimentImpl : ISearchV2Refactor {
    override fun checkEnableV2(): Boolean {
        return try {
            val searchV2RefactorSettings = SettingsManager.obtain(SearchV2RefactorSettings::class.java)
            // Missing settings data gives false.
            searchV2RefactorSettings.getSettingsData()?.isRefactorVersionOne() ?: false
        } catch (e: Throwable) {
            ALog.e("SearchV2ExperimentImpl", e.message)
            false
        }
    }
}
