/*
 * Interface a page implements to supply its name, type, page ids and tracking config for
 * statistics, with defaults for the auto-report mode (All) and type (OnlyActivity), and from-page
 * extras off.
 */
package com.bytedance.edu.tutor.framework.base.track

import androidx.activity.ComponentActivity

interface IStatisticsAbility {
    fun providePageName(): String

    /**
     * 页面打点所需的额外参数
     */
    fun providePageTrackConfig(): PageTrackConfig

    /**
     * Builds a new default PageTrackConfig on every call.
     */
    fun initPageTrackConfig(): PageTrackConfig {
        return PageTrackConfig()
    }

    fun provideFromPageId(): String?

    fun providePageId(): String?

    fun provideSubPageName(): String?

    fun provideFromPageName(): String?

    fun provideAutoReportMode(): Int {
        return AutoReportMode.All.value
    }

    fun providePageType(): String

    /**
     * Does nothing by default, so implementers need not override it.
     */
    fun bindActivity(injectActivity: ComponentActivity) {
    }

    fun needFromPageExtras(): Boolean {
        return false
    }

    fun provideAutoReportType(): AutoReportType {
        return AutoReportType.OnlyActivity
    }
}
