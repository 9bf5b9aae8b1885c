/*
 * Describes a page that reports its own enter and leave events or hands reporting to a delegate,
 * and supplies the names, ids and tracking parameters those events carry. By default a page's
 * flags are AutoReportMode.All, its report type is OnlyActivity, and its title, track and scene
 * names come from the page name or enter-from value.
 */
package com.bytedance.edu.tutor.framework.base.track

interface IPageStatistic {
    fun getReportDelegate(): IPageStatistic?

    fun setReportDelegate(delegate: IPageStatistic?, fromBackground: Boolean = false)

    fun removeReportDelegate(delegate: IPageStatistic?)


    fun getExtraParams(): List<Pair<String, Any>>

    fun onPageShown() {}

    fun onPageHidden() {}

    fun reportEnterPage(fromBackground: Boolean = false, vararg params: Pair<String, Any?>)

    fun reportLeavePage(vararg params: Pair<String, Any?>)

    fun createPageInfo(): TrackParams = TrackParams()

    fun getPageInfo(): TrackParams

    fun getAutoReportFlags(): Int = AutoReportMode.All.value

    fun getAutoReportType(): AutoReportType = AutoReportType.OnlyActivity

    /**
     * Any flag value other than exactly None counts, so a page whose flags hold only the LeavePage
     * bit still auto-reports.
     */
    fun shouldAutoReport(): Boolean = getAutoReportFlags() != AutoReportMode.None.value

    fun getPageName(): String

    /** The name of the page shown now, which a page it opens takes as where it came from. */
    fun currentPageName(): String = getPageName()

    fun getPageId(): String

    fun getFromPageId(): String

    fun getPageType(): String

    fun getEnterFrom(): String

    fun getPageTitle(): String? = getEnterFrom()

    fun getTrackName(): String? = getPageName()

    fun getSceneName(): String = getPageName()

    fun getReportTag(): String

    fun getSessionId(): String

    fun getResumeCount(): String
}
