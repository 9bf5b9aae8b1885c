/*
 * Gives a bottom-sheet dialog fragment its own page statistics state instead of a shared helper.
 * Page name, id, enter source, source page id and type start as empty strings and are read from
 * the fragment arguments in onCreate. The session id is made once per instance, and each onResume
 * raises the resume count. getPageInfo builds page info lazily and merges any extras passed in the
 * arguments. Reporting and delegate methods do nothing here.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseStatisticsBottomSheetDialogFragment : BottomSheetDialogFragment(), IPageStatistic {
    /**
     * Null until the first getPageInfo call, then cached for the life of the instance.
     */
    private var pageInfo: TrackParams? = null
    /**
     * Raised by one on each onResume and exposed as a string.
     */
    private var resumeCount: Int = 0
    private var pageName: String
    private var pageId: String
    private var enterFrom: String
    private var fromPageId: String
    private var pageType: String
    private var sessionId: String

    init {
        MethodCollector.i(593)
        pageName = ""
        pageId = ""
        enterFrom = ""
        fromPageId = ""
        pageType = ""
        // A fresh random id for each instance; nothing below ever reassigns it.
        sessionId = randomUuid()
        MethodCollector.o(593)
    }

    /**
     * Neither report method sends anything; only the MethodCollector pair runs.
     */
    override fun reportEnterPage(force: Boolean, vararg params: Pair<String, Any?>) {
        MethodCollector.i(603)
        MethodCollector.o(603)
    }

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        MethodCollector.i(709)
        MethodCollector.o(709)
    }

    override fun getExtraParams(): List<Pair<String, Any>> {
        MethodCollector.i(815)
        val emptyList = emptyList<Pair<String, Any>>()
        MethodCollector.o(815)
        return emptyList
    }

    override fun getPageInfo(): TrackParams {
        MethodCollector.i(903)
        if (pageInfo == null) {
            pageInfo = createPageInfo()
        }
        val trackParams = pageInfo!!
        // The merge runs on every call, not only the first, so the same keys are put into the
        // cached params again each time.
        if (shouldAutoReport()) {
            // copy the extras handed over by the previous page into the page params
            val extras = arguments?.getSerializable("arguments_from_page_extras") as? HashMap<*, *>
            if (extras != null) {
                for ((key, value) in extras) {
                    StatisticsUtil.putParam(trackParams.params, key as String, value)
                }
            }
        }
        MethodCollector.o(903)
        return trackParams
    }

    override fun onCreate(bundle: Bundle?) {
        MethodCollector.i(999)
        super.onCreate(bundle)
        // With no arguments, the fields keep their empty initial values; any single missing key
        // also falls back to an empty string.
        if (arguments != null) {
            pageName = arguments?.getString("page_name") ?: ""
            pageId = arguments?.getString("page_id") ?: ""
            enterFrom = arguments?.getString("enter_from") ?: ""
            fromPageId = arguments?.getString("from_page_id") ?: ""
            pageType = arguments?.getString("page_type") ?: ""
        }
        MethodCollector.o(999)
    }

    override fun onStart() {
        MethodCollector.i(1095)
        super.onStart()
        MethodCollector.o(1095)
    }

    override fun onStop() {
        MethodCollector.i(1202)
        super.onStop()
        MethodCollector.o(1202)
    }

    override fun onDestroy() {
        MethodCollector.i(1305)
        super.onDestroy()
        MethodCollector.o(1305)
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
        // The count rises before super.onResume, so code run during the super call already sees
        // it; the first resume reads "1".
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
     * The setter and remover below ignore their arguments, so this always stays null.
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
