/*
 * Defines an abstract hybrid container activity that implements IPageStatistic by passing every
 * interface method straight to a private PageStatisticsImpl. No page statistics logic lives here,
 * so counters, session id, page ids and report delegates are whatever that one instance holds. A
 * second helper, ActivityTransition, backs attachActivity and detachActivity. Those two apply
 * slide transitions to whichever activity is passed in.
 */
package com.edu.tutor.business.hybrid

import android.app.Activity
import androidx.activity.ComponentActivity
import com.bytedance.edu.tutor.framework.base.track.AutoReportType
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.framework.base.track.PageStatisticsImpl
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.transition.ActivityTransition
import com.bytedance.ies.bullet.ui.common.AbsBulletContainerActivity

abstract class BaseTutorHybridActivity : AbsBulletContainerActivity(),IPageStatistic{
    /**
     * Created once per activity and holds all page-report state. It reports nothing useful until
     * bindPageStatistics has passed it an activity.
     */
    private val pageStatistics = PageStatisticsImpl()
    /**
     * Shared by attachActivity and detachActivity, so entering uses a right slide and leaving uses
     * a left slide.
     */
    private val activityTransition = ActivityTransition()

    override fun onPageHidden() {
        pageStatistics.onPageHidden()
    }

    /**
     * Returns whatever delegate pageStatistics currently holds, which may be null.
     */
    override fun getReportDelegate(): IPageStatistic? {
        return pageStatistics.getReportDelegate()
    }

    override fun getResumeCount() = pageStatistics.getResumeCount()

    override fun getSessionId() = pageStatistics.getSessionId()

    override fun getExtraParams(): List<Pair<String, Any>> {
        return pageStatistics.getExtraParams()
    }

    override fun getAutoReportType(): AutoReportType {
        return pageStatistics.getAutoReportType()
    }

    override fun getFromPageId(): String {
        return pageStatistics.getFromPageId()
    }

    override fun getPageId(): String {
        return pageStatistics.getPageId()
    }

    override fun createPageInfo(): TrackParams {
        return pageStatistics.createPageInfo()
    }

    override fun getPageType(): String {
        return pageStatistics.getPageType()
    }

    /**
     * The transition is applied to the given activity, which need not be this one.
     */
    fun attachActivity(activity: Activity) {
        activityTransition.applyRightSlideTransition(activity)
    }

    /**
     * Hands the activity to pageStatistics so it can initialise its tracking against it.
     */
    fun bindPageStatistics(injectActivity: ComponentActivity) {
        pageStatistics.initPageStatistics(injectActivity)
    }

    override fun removeReportDelegate(delegate: IPageStatistic?) {
        pageStatistics.removeReportDelegate(delegate)
    }

    /**
     * The force flag is passed through unchanged; how it affects replacing an existing delegate is
     * decided inside pageStatistics.
     */
    override fun setReportDelegate(delegate: IPageStatistic?, force: Boolean) {
        pageStatistics.setReportDelegate(delegate, force)
    }

    /**
     * The spread operator passes the caller's pairs on as a vararg rather than as a single array
     * argument.
     */
    override fun reportEnterPage(isFirstEnter: Boolean, vararg params: Pair<String, Any?>) {
        pageStatistics.reportEnterPage(isFirstEnter, *params)
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        pageStatistics.reportLeavePage(*params)
    }

    fun detachActivity(activity: Activity) {
        activityTransition.applyLeftSlideTransition(activity)
    }

    override fun onPageShown() {
        pageStatistics.onPageShown()
    }

    override fun getPageInfo(): TrackParams {
        return pageStatistics.getPageInfo()
    }

    override fun getAutoReportFlags(): Int {
        return pageStatistics.getAutoReportFlags()
    }

    override fun getPageName(): String {
        return pageStatistics.getPageName()
    }

    override fun getReportTag(): String {
        return pageStatistics.getReportTag()
    }

    override fun getEnterFrom(): String {
        return pageStatistics.getEnterFrom()
    }
}
