/*
 * Makes an AppCompatActivity act as an IPageStatistic by forwarding each interface call, plus
 * addParams, to one PageStatisticsImpl built in the initializer. onCreate hands the activity to
 * that helper through the overridable initPageStatistics before the platform's own creation runs.
 * Values such as page id, session id, resume count and the report delegate all come from the
 * helper, not from this class. Apart from onCreate, getIntent is the one override not forwarded to
 * the helper; it passes the intent through smartIntent. Each body is wrapped in a
 * MethodCollector.i/o pair that shares one number.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.router.smartIntent

open class BaseStatisticsActivity : AppCompatActivity(), IPageStatistic {
    /**
     * The single helper that every statistics call below goes to; it is assigned once and never
     * replaced.
     */
    private val pageStatistics: PageStatisticsImpl

    init {
        MethodCollector.i(594)
        // It is built in the initializer, so it already exists when onCreate calls
        // initPageStatistics.
        pageStatistics = PageStatisticsImpl()
        MethodCollector.o(594)
    }

    /**
     * A subclass override of initPageStatistics also runs here, before super.onCreate, so it must
     * not depend on state that the activity sets up during its own creation.
     */
    override fun onCreate(bundle: Bundle?) {
        MethodCollector.i(2581)
        // the statistics helper has to be attached before the activity is created
        initPageStatistics(this)
        super.onCreate(bundle)
        MethodCollector.o(2581)
    }

    /**
     * Each call wraps super.getIntent() through smartIntent, so any caller of getIntent, this
     * class's helper included, sees the wrapped result.
     */
    override fun getIntent(): Intent {
        MethodCollector.i(2672)
        val intent = smartIntent(super.getIntent())
        MethodCollector.o(2672)
        return intent
    }

    /**
     * This is open so subclasses can hand the helper a different ComponentActivity. An override
     * that skips super leaves the helper without any activity.
     */
    open fun initPageStatistics(injectActivity: ComponentActivity) {
        MethodCollector.i(816)
        pageStatistics.initPageStatistics(injectActivity)
        MethodCollector.o(816)
    }

    override fun onPageShown() {
        MethodCollector.i(719)
        pageStatistics.onPageShown()
        MethodCollector.o(719)
    }

    override fun onPageHidden() {
        MethodCollector.i(601)
        pageStatistics.onPageHidden()
        MethodCollector.o(601)
    }

    override fun createPageInfo(): TrackParams {
        MethodCollector.i(1207)
        // The result is held in a local so that MethodCollector.o runs after the helper call and
        // before the return; the getters below repeat this shape.
        val pageInfo = pageStatistics.createPageInfo()
        MethodCollector.o(1207)
        return pageInfo
    }

    override fun getAutoReportFlags(): Int {
        MethodCollector.i(1394)
        val autoReportFlags = pageStatistics.getAutoReportFlags()
        MethodCollector.o(1394)
        return autoReportFlags
    }

    /**
     * The spread operator re-expands the vararg, so the helper receives the same pairs as separate
     * arguments rather than one array. The force flag is passed through unchanged.
     */
    override fun reportEnterPage(force: Boolean, vararg params: Pair<String, Any?>) {
        MethodCollector.i(2249)
        pageStatistics.reportEnterPage(force, *params)
        MethodCollector.o(2249)
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        MethodCollector.i(2317)
        pageStatistics.reportLeavePage(*params)
        MethodCollector.o(2317)
    }

    override fun getExtraParams(): List<Pair<String, Any>> {
        MethodCollector.i(1102)
        val extraParams = pageStatistics.getExtraParams()
        MethodCollector.o(1102)
        return extraParams
    }

    override fun getPageInfo(): TrackParams {
        MethodCollector.i(2028)
        val pageInfo = pageStatistics.getPageInfo()
        MethodCollector.o(2028)
        return pageInfo
    }

    override fun shouldAutoReport(): Boolean {
        MethodCollector.i(1308)
        val shouldAutoReport = pageStatistics.shouldAutoReport()
        MethodCollector.o(1308)
        return shouldAutoReport
    }

    override fun getAutoReportType(): AutoReportType {
        MethodCollector.i(1586)
        val autoReportType = pageStatistics.getAutoReportType()
        MethodCollector.o(1586)
        return autoReportType
    }

    override fun getFromPageId(): String {
        MethodCollector.i(1764)
        val fromPageId = pageStatistics.getFromPageId()
        MethodCollector.o(1764)
        return fromPageId
    }

    override fun getPageId(): String {
        MethodCollector.i(1906)
        val pageId = pageStatistics.getPageId()
        MethodCollector.o(1906)
        return pageId
    }

    override fun getPageType(): String {
        MethodCollector.i(2096)
        val pageType = pageStatistics.getPageType()
        MethodCollector.o(2096)
        return pageType
    }

    override fun getPageName(): String {
        MethodCollector.i(1969)
        val pageName = pageStatistics.getPageName()
        MethodCollector.o(1969)
        return pageName
    }

    override fun getReportTag(): String {
        MethodCollector.i(2097)
        val reportTag = pageStatistics.getReportTag()
        MethodCollector.o(2097)
        return reportTag
    }

    override fun getEnterFrom(): String {
        MethodCollector.i(1834)
        val enterFrom = pageStatistics.getEnterFrom()
        MethodCollector.o(1834)
        return enterFrom
    }

    override fun getSessionId(): String {
        MethodCollector.i(1097)
        val sessionId = pageStatistics.getSessionId()
        MethodCollector.o(1097)
        return sessionId
    }

    /**
     * The count is handed back as a String, just as the helper supplies it.
     */
    override fun getResumeCount(): String {
        MethodCollector.i(1000)
        val resumeCount = pageStatistics.getResumeCount()
        MethodCollector.o(1000)
        return resumeCount
    }

    override fun getReportDelegate(): IPageStatistic? {
        MethodCollector.i(904)
        val reportDelegate = pageStatistics.getReportDelegate()
        MethodCollector.o(904)
        return reportDelegate
    }

    override fun removeReportDelegate(delegate: IPageStatistic?) {
        MethodCollector.i(2168)
        pageStatistics.removeReportDelegate(delegate)
        MethodCollector.o(2168)
    }

    /**
     * Both arguments go to the helper as they are; this class keeps no delegate of its own.
     */
    override fun setReportDelegate(delegate: IPageStatistic?, force: Boolean) {
        MethodCollector.i(2482)
        pageStatistics.setReportDelegate(delegate, force)
        MethodCollector.o(2482)
    }

    /**
     * Open so subclasses can add to or replace what goes to the helper; the map is passed
     * unchanged.
     */
    open fun addParams(params: Map<String, Any>) {
        MethodCollector.i(2396)
        pageStatistics.addParams(params)
        MethodCollector.o(2396)
    }
}
