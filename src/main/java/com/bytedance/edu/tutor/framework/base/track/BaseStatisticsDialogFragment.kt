/*
 * Tracks page statistics for an AppCompatDialogFragment using its own fields rather than a shared
 * helper. The init block sets the page fields to empty strings and draws a random session id.
 * onCreate then copies page name, page id, enter source, source page id and page type from the
 * fragment arguments. Each onResume increments a counter that is returned as text. getPageInfo
 * creates page info once and merges the previous page's extras into it. Enter and leave reports,
 * the report tag and delegate handling are all empty or no-ops.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.frameworks.apm.trace.MethodCollector

open class BaseStatisticsDialogFragment : AppCompatDialogFragment(), IPageStatistic {
    /**
     * Filled on the first getPageInfo call and reused afterwards.
     */
    private var pageInfo: TrackParams? = null
    /**
     * Incremented in onResume; reported through getResumeCount.
     */
    private var resumeCount: Int = 0
    private var pageName: String
    private var pageId: String
    private var enterFrom: String
    private var fromPageId: String
    private var pageType: String
    private var sessionId: String

    init {
        MethodCollector.i(502)
        pageName = ""
        pageId = ""
        enterFrom = ""
        fromPageId = ""
        pageType = ""
        // Set once per dialog instance and never changed afterwards.
        sessionId = randomUuid()
        MethodCollector.o(502)
    }

    /**
     * An empty body apart from MethodCollector, so no enter event goes out from this class.
     */
    override fun reportEnterPage(force: Boolean, vararg params: Pair<String, Any?>) {
        MethodCollector.i(604)
        MethodCollector.o(604)
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        MethodCollector.i(721)
        MethodCollector.o(721)
    }

    override fun getExtraParams(): List<Pair<String, Any>> {
        MethodCollector.i(824)
        val emptyList = emptyList<Pair<String, Any>>()
        MethodCollector.o(824)
        return emptyList
    }

    override fun getPageInfo(): TrackParams {
        MethodCollector.i(913)
        if (pageInfo == null) {
            pageInfo = createPageInfo()
        }
        val trackParams = pageInfo!!
        // This block runs on every getPageInfo call, so extras are written into the cached params
        // again each time it is called.
        if (shouldAutoReport()) {
            // copy the extras handed over by the previous page into the page params
            val extras = arguments?.getSerializable("arguments_from_page_extras") as? HashMap<*, *>
            if (extras != null) {
                for ((key, value) in extras) {
                    StatisticsUtil.putParam(trackParams.params, key as String, value)
                }
            }
        }
        MethodCollector.o(913)
        return trackParams
    }

    override fun onCreate(bundle: Bundle?) {
        MethodCollector.i(997)
        super.onCreate(bundle)
        // A missing key falls back to an empty string; with no arguments at all, the fields keep
        // their initial values.
        if (arguments != null) {
            pageName = arguments?.getString("page_name") ?: ""
            pageId = arguments?.getString("page_id") ?: ""
            enterFrom = arguments?.getString("enter_from") ?: ""
            fromPageId = arguments?.getString("from_page_id") ?: ""
            pageType = arguments?.getString("page_type") ?: ""
        }
        MethodCollector.o(997)
    }

    override fun onStart() {
        MethodCollector.i(1094)
        super.onStart()
        MethodCollector.o(1094)
    }

    override fun onStop() {
        MethodCollector.i(1199)
        super.onStop()
        MethodCollector.o(1199)
    }

    override fun onDestroy() {
        MethodCollector.i(1303)
        super.onDestroy()
        MethodCollector.o(1303)
    }

    override fun getPageName(): String {
        return pageName
    }

    override fun getPageId(): String {
        return pageId
    }

    override fun getEnterFrom(): String {
        return enterFrom
    }

    override fun getFromPageId(): String {
        return fromPageId
    }

    override fun getPageType(): String {
        return pageType
    }

    override fun onResume() {
        // Counting happens before super.onResume, so after the first resume getResumeCount returns
        // "1".
        resumeCount++
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getSessionId(): String {
        return sessionId
    }

    override fun getResumeCount(): String {
        return resumeCount.toString()
    }

    /**
     * No delegate is ever stored, because setReportDelegate and removeReportDelegate have empty
     * bodies.
     */
    override fun getReportDelegate(): IPageStatistic? {
        return null
    }

    override fun removeReportDelegate(delegate: IPageStatistic?) {
    }

    override fun setReportDelegate(delegate: IPageStatistic?, force: Boolean) {
    }

    override fun getReportTag(): String {
        return ""
    }
}
