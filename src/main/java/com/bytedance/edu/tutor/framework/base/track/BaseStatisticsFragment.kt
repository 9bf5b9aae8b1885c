/*
 * Supplies page-tracking data for a Fragment through IPageStatistic. onCreate copies the page
 * name, id, enter-from, from-page id and type out of the fragment arguments. getPageInfo builds
 * TrackParams once and, when auto reporting applies, merges in extras the previous page put in the
 * arguments. onResume counts resumes, and onStop reports leaving the page only while the app is in
 * the foreground and fragment-level stay-page reporting is on. Child views looked up by id are
 * cached until the view is destroyed.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.edu.tutor.tools.ActivityListenerRegistry
import com.bytedance.edu.tutor.track.apm.SceneTraceManager

open class BaseStatisticsFragment : Fragment(), IPageStatistic {

    /**
     * Filled lazily by findCachedView and emptied in onDestroyView, so views from a destroyed
     * hierarchy are not handed out later.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var autoReportEnabled = true

    /**
     * Random once per instance and fixed for the fragment's lifetime, so every report from this
     * fragment shares one session id.
     */
    private val staytimeKey: String = randomUuid()
    override fun getSessionId() = staytimeKey
    private var pageName: String = ""
    private var pageId: String = ""
    private var enterFrom: String = ""
    private var fromPageId: String = ""
    private var pageType: String = ""

    private var resumeCount: Int = 0
    private var trackParams: TrackParams? = null

    fun updatePageParams(replace: Boolean, vararg params: Pair<String, Any>) {
    }

    fun addPageParams(vararg params: Pair<String, Any>) {
    }

    override fun getExtraParams(): List<Pair<String, Any>> {
        return emptyList()
    }

    override fun getPageInfo(): TrackParams {
        // Built on the first call only; later calls return the same object, and the extras below
        // are written into it again, overwriting the same keys.
        if (trackParams == null) {
            trackParams = createPageInfo()
        }
        val params = trackParams!!
        if (shouldAutoReport()) {
            // extras handed over by the previous page through the fragment arguments
            val extras = arguments?.getSerializable("arguments_from_page_extras") as? HashMap<*, *>
            if (extras != null) {
                for ((key, value) in extras) {
                    // Extra keys must be Strings; any other key type makes this cast throw.
                    params.extraParams[key as String] = value
                }
            }
        }
        return params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SceneTraceManager.traceFragment(this)
        // Missing keys fall back to "", and without arguments every field keeps its initial "".
        arguments?.let {
            pageName = it.getString("page_name", "")
            pageId = it.getString("page_id", "")
            enterFrom = it.getString("enter_from", "")
            fromPageId = it.getString("from_page_id", "")
            pageType = it.getString("page_type", "")
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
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

    override fun getReportTag(): String = ""

    /**
     * Follows the host activity's report type when that activity also implements IPageStatistic,
     * otherwise uses the interface default.
     */
    override fun getAutoReportType(): AutoReportType =
        if (this.activity is IPageStatistic) {
            (activity as? IPageStatistic)?.getAutoReportType() ?: super<IPageStatistic>.getAutoReportType()
        } else {
            super<IPageStatistic>.getAutoReportType()
        }

    override fun getReportDelegate(): IPageStatistic? = null

    override fun setReportDelegate(delegate: IPageStatistic?, autoReport: Boolean) {

    }

    override fun removeReportDelegate(delegate: IPageStatistic?) {

    }

    override fun reportEnterPage(fromBackground: Boolean, vararg params: Pair<String, Any?>) {}

    override fun reportLeavePage(vararg params: Pair<String, Any?>) {}

    fun setEnterFrom(enterFrom: String) {
        this.enterFrom = enterFrom
    }

    override fun getResumeCount(): String {
        // Starts at 0, so after the second onResume this returns "2".
        return resumeCount.toString()
    }

    override fun onPause() {
        super.onPause()
        // True only while the fragment is being removed, so an ordinary pause keeps the fragment
        // registered as the host's delegate.
        if (isRemoving) {
            (context as? IPageStatistic)?.removeReportDelegate(this)
        }
    }

    override fun onResume() {
        resumeCount++
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // A stop caused by the app going to the background does not count as leaving the page.
        if (!ActivityListenerRegistry.isInBackground()) {
            this.onFinished {
                reportLeavePage()
            }
        }
    }

    // Only fragments that report stay time on their own and have a page name run the block.
    private fun onFinished(block: () -> Unit) {
        if ((getAutoReportFlags() and AutoReportMode.StayPage.value) != 0 && getAutoReportType() == AutoReportType.OnlyFragment) {
            if (getPageName().isBlank()) {
                return
            }
            block()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the hierarchy just destroyed, so they are dropped before a new
        // view is created.
        clearViewCache()
    }

    /**
     * A miss searches the current view and stores a hit; with no view, or no match, it returns
     * null and caches nothing, so the next call searches again.
     */
    open fun findCachedView(id: Int): View? {
        var rtn: View? = viewCache[id]
        if (rtn == null && view != null) {
            rtn = view?.findViewById(id)
            if (rtn != null) {
                viewCache[id] = rtn
            }
        }
        return rtn
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
