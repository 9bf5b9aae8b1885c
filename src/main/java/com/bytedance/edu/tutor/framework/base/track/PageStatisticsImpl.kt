/*
 * Tracks one ComponentActivity's page visits by observing its lifecycle: resume sends enter_page
 * and stop sends leave_page through TrackerDelegate, while a foreground listener marks returns
 * from the background and records visible durations. A report delegate such as a fragment can take
 * over as the page. getReportTarget picks the delegate, then the activity if it implements
 * IPageStatistic, and otherwise this object, and that target's flags, report type and page name
 * decide whether automatic reports fire. Swapping or removing the delegate can send a leave for
 * the old page and an enter for the new one. initPageStatistics must attach the activity before
 * any of this happens.
 */
package com.bytedance.edu.tutor.framework.base.track

import android.app.Activity
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.getActivityClassName
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.report.getActivityPageName
import com.bytedance.edu.tutor.report.getPageTitle
import com.bytedance.edu.tutor.report.getPageType
import com.bytedance.edu.tutor.report.hasCustomPageName
import com.bytedance.edu.tutor.report.reportPageLeave
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.router.Router
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class PageStatisticsImpl : LifecycleObserver, IPageStatistic {

    /**
     * Random for each instance and never reassigned, so every report from one page object shares
     * it.
     */
    private var sessionId: String = randomUuid()
    override fun getSessionId() = sessionId

    /**
     * Set from SystemClock.elapsedRealtime when this activity returns to the foreground, and
     * onBackground measures the visible span from it. While it is still 0, that span is the whole
     * time since boot.
     */
    var resumeTimestamp: Long = 0

    /**
     * Visible spans in milliseconds, one appended on each onBackground call. Nothing removes
     * entries, so the list only grows.
     */
    val durations by lazy { ArrayList<Long>() }
    /**
     * Set true by the foreground listener and reset after the next resume or stop, so only the
     * first enter_page after coming back carries from_background "1".
     */
    var fromBackground = false
    var activity: ComponentActivity? = null
    private var delegateActive: Boolean = true
    private val TAG: String = "PageStatisticsImpl"

    /**
     * Filled from the router target intent on ON_CREATE, and each stays empty when its extra is
     * absent.
     */
    private var pageName = ""
    private var pageId = ""
    private var enterFrom = ""
    private var fromPageId = ""
    private var pageType = ""
    override fun getPageName() = pageName
    override fun getPageId() = pageId
    override fun getEnterFrom() = enterFrom
    override fun getFromPageId() = fromPageId
    override fun getPageType() = pageType

    var reportEnabled = true

    /**
     * Adding the observer after the activity is already created still delivers ON_CREATE here,
     * because LifecycleRegistry replays missed events up to the current state, so the intent
     * fields are read either way.
     */
    fun initPageStatistics(injectActivity: ComponentActivity) {
        this.activity = injectActivity
        injectActivity.lifecycle.addObserver(this)
    }

    /**
     * Null means the activity itself is the page. Otherwise enter reports are held back until this
     * delegate is a resumed fragment.
     */
    private var reportDelegate: IPageStatistic? = null
    /**
     * Callbacks still waiting for a delegate fragment's resume, kept so a later delegate change
     * can unregister them.
     */
    private var pendingCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null
    override fun getReportDelegate() = reportDelegate
    override fun getExtraParams(): List<Pair<String, Any>> = listOf()
    override fun getReportTag(): String = ""

    fun addParams(params: Map<String, Any>) {
        getPageInfo().params.putAll(params)
    }

    /**
     * Sends right away without checking auto-report flags or the delegate, and drops the event
     * when no activity is attached.
     */
    fun reportLoadingPage(params: Map<String, Any?>) {
        val activity = activity ?: return
        val jsonObj = JSONObject()
        params.entries.forEach {
            jsonObj.putValue(it.key, it.value)
        }
        TrackerDelegate.sendEvent("loading_page", jsonObj, activity)
    }

    /**
     * Created once, from whichever target is current on the first call, and reused even after the
     * delegate changes. When the current target auto-reports, each call copies the intent's
     * arguments_from_page_extras map into params again, so addParams also triggers that copy.
     */
    override fun getPageInfo(): TrackParams {
        if (pageInfo == null) {
            pageInfo = getReportTarget().createPageInfo()
        }
        val pageInfo = pageInfo!!
        if (getReportTarget().shouldAutoReport()) {
            val argsFromExtra = activity?.intent?.getSerializableExtra("arguments_from_page_extras")
            if (argsFromExtra is HashMap<*,*>) {
                argsFromExtra.forEach {
                    pageInfo.params.putValue(it.key as String, it.value)
                }
            }
        }
        return pageInfo
    }

    private var resumeCount: Int = 0
    private var pageInfo: TrackParams? = null
    override fun getResumeCount(): String {
        return resumeCount.toString()
    }

    override fun setReportDelegate(delegate: IPageStatistic?, fromBackground: Boolean) {

        // The leave is reported before the delegate is replaced, so runOnLeavePage checks the old
        // target's flags and page name. It is skipped when the same delegate is set again, when
        // the activity has no custom page name, and when the change comes from returning to the
        // foreground.
        if (reportDelegate != delegate && activity.hasCustomPageName() && !fromBackground) {
            runOnLeavePage {
                reportLeavePage()
            }
            activity!!.reportPageLeave()
        }

        this.reportDelegate = delegate
        Logger2.info("PageStatistics","PageStatisticsImpl:setReportDelegate:$reportDelegate")
        // Drops any callback left from an earlier fragment that never resumed, so it cannot report
        // for a page that is no longer current.
        pendingCallbacks?.let { (activity as? AppCompatActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(it) }
        pendingCallbacks = null
        if (reportDelegate is Fragment) {
            Logger2.info("PageStatistics","PageStatisticsImpl:is Fragment")
            // A fragment that is already resumed will not fire onFragmentResumed again, so its
            // enter is reported now. runOnEnterPage already sees the new delegate's flags.
            if ((reportDelegate as Fragment).isResumed) {
                Logger2.info("PageStatistics","PageStatisticsImpl:isResumed")
                runOnEnterPage {
                    reportEnterPage()
                }
            } else {
                val activity = activity as? AppCompatActivity
                val manager = activity?.supportFragmentManager
                // Waits for the delegate fragment's first resume, then unregisters. If the
                // delegate changes first, setReportDelegate unregisters it.
                val callbacks =
                    object : FragmentManager.FragmentLifecycleCallbacks() {
                        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                            super.onFragmentResumed(fm, fragment)
                            Logger2.info("PageStatistics","PageStatisticsImpl:onFragmentResumed" + (reportDelegate == fragment))
                            if (reportDelegate == fragment) {
                                runOnEnterPage {
                                    reportEnterPage()
                                }
                                manager?.unregisterFragmentLifecycleCallbacks(this)
                            }
                        }
                    }
                pendingCallbacks = callbacks
                // With recursive false, only fragments added directly to the activity's
                // supportFragmentManager trigger the callback. Without an AppCompatActivity there
                // is no manager, so the fragment's enter is never reported from here.
                manager?.registerFragmentLifecycleCallbacks(callbacks, false)
            }
        } else {
            // A non-fragment delegate gets no enter report here, and reportEnterPage returns early
            // for as long as it stays set.
            Logger2.info("PageStatistics","PageStatisticsImpl:setReportDelegate is null")
        }
        this.delegateActive = true
    }

    override fun reportEnterPage(fromBackground: Boolean, vararg params: Pair<String, Any?>) {
        ALog.i(TAG, "reportEnterPage${activity?.getActivityClassName()}child=${reportDelegate?.javaClass?.simpleName}")
        Logger2.info("PageStatistics","PageStatisticsImpl:reportEnterPage:$activity")
        val activity = activity ?: return
        // any delegate other than a resumed fragment suppresses the report
        if (reportDelegate != null && (reportDelegate as? Fragment)?.isResumed != true) {
            return
        }
        ALog.i(TAG, "reportEnterPage lifecycle validate")
        // Sends only while the activity is at least RESUMED. ON_RESUME is dispatched after the
        // state reaches RESUMED, so calls from onResume pass, while calls during create or start
        // are dropped.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            ALog.i(TAG, "reportEnterPage lifecycle valid report")
            val commonParams = JSONObject().also {
                it.put("from_background", if (fromBackground) "1" else 0)
                it.putValue("enter_from", activity.getPageTitle())
            }
            val eventParams = JSONObject().also {
                it.put("activity_class_name", activity.javaClass.canonicalName)
                it.put("common_params", commonParams)
                it.put("page_name", activity.getActivityPageName())
                it.putValue("sub_page_name", activity.getPageType())
                // toMap keeps the last pair for a repeated key, so ("a" to 1, "a" to 2) adds a=2.
                // These entries are written after the fixed keys.
                params.toMap().forEach { entry ->
                    it.putValue(entry.key, entry.value)
                }
            }
            TrackerDelegate.sendEvent("enter_page", eventParams, activity)
        }
    }

    /**
     * Unlike reportEnterPage, this has no delegate or lifecycle check, and from_background comes
     * from the field rather than a parameter.
     */
    override fun reportLeavePage(vararg params: Pair<String, Any?>) {
        val activity = activity ?: return
        val commonParams = JSONObject().also {
            it.put("from_background", if (fromBackground) "1" else 0)
            it.putValue("enter_from", activity.getPageTitle())
        }
        val eventParams = JSONObject().also {
            it.put("activity_class_name", activity.javaClass.canonicalName)
            it.put("common_params", commonParams)
            it.put("page_name", activity.getActivityPageName())
            it.putValue("sub_page_name", activity.getPageType())
            params.toMap().forEach { entry ->
                it.putValue(entry.key, entry.value)
            }
        }
        TrackerDelegate.sendEvent("leave_page", eventParams, activity)
    }

    /**
     * Runs action only if the current target's flags have the EnterPage bit, its report type is
     * OnlyActivity and its page name is not blank. A target with any other report type or a blank
     * page name never auto-sends enter_page from here.
     */
    fun runOnEnterPage(action: () -> Unit) {
        if (getReportTarget().getAutoReportFlags() and AutoReportMode.EnterPage.value != 0 &&
            getReportTarget().getAutoReportType() == AutoReportType.OnlyActivity
        ) {
            if (getReportTarget().getPageName().isBlank()) {
                return
            }
            action()
        }
    }

    private fun runOnLeavePage(action: () -> Unit) {
        if (getReportTarget().getAutoReportFlags() and AutoReportMode.LeavePage.value != 0 &&
            getReportTarget().getAutoReportType() == AutoReportType.OnlyActivity
        ) {
            if (getReportTarget().getPageName().isBlank()) {
                return
            }
            action()
        }
    }

    /**
     * The delegate wins over the activity. A null delegate with an activity that does not
     * implement IPageStatistic falls back to this object, whose page name comes from the intent
     * extras.
     */
    fun getReportTarget(): IPageStatistic {
        val location = reportDelegate ?: activity
        return if (location != null && location is IPageStatistic) {
            location
        } else {
            this
        }
    }

    /**
     * Does nothing unless delegate is the current one. The leave is sent directly, not through
     * runOnLeavePage, so it fires whenever the removed delegate's flags have the LeavePage bit,
     * even if its page name is blank. The delegate is cleared before the enter check, so
     * runOnEnterPage then uses the activity or this object as target, and reportEnterPage is no
     * longer held back by a delegate.
     */
    override fun removeReportDelegate(delegate: IPageStatistic?) {
        if (reportDelegate == delegate) {
            activity?.reportPageLeave()
            val needLeave = (reportDelegate?.getAutoReportFlags() ?: 0) and AutoReportMode.LeavePage.value != 0
            if (needLeave) {
                this.reportLeavePage()
                this.delegateActive = false
            }
            reportDelegate = null

            if (activity.hasCustomPageName()) {
                runOnEnterPage {
                    reportEnterPage()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Counted on every resume, including returns from the background, and getResumeCount
        // exposes it as a string.
        resumeCount++
        runOnEnterPage {
            // An activity that implements IPageStatistic is asked to send the report, so its own
            // reportEnterPage override runs instead of this one.
            if (activity is IPageStatistic) {
                (activity as IPageStatistic).reportEnterPage(fromBackground)
            } else {
                reportEnterPage(fromBackground)
            }
        }
        fromBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        runOnLeavePage {
            if (activity is IPageStatistic) {
                (activity as IPageStatistic).reportLeavePage()
            } else {
                reportLeavePage()
            }
        }
        fromBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        activity?.intent?.let {
            val bundle = Router.getTargetIntent(it)
            pageName = bundle.getStringExtra("page_name").orEmpty()
            pageId = bundle.getStringExtra("page_id").orEmpty()
            enterFrom = bundle.getStringExtra("enter_from").orEmpty()
            fromPageId = bundle.getStringExtra("from_page_id").orEmpty()
            pageType = bundle.getStringExtra("page_type").orEmpty()
        }
        // Registered here and removed on ON_DESTROY, so the listener stays registered as long as
        // the activity's lifecycle.
        AppContextHolder.registry.register(foregroundListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        AppContextHolder.registry.unregister(foregroundListener)
        // The activity reference is kept, so reports called after destroy still find an activity.
        activity?.lifecycle?.removeObserver(this)
    }

    /**
     * Initialized in the constructor, before any lifecycle event, so onCreate can register it even
     * though it is declared later.
     */
    private val foregroundListener = object : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, changingConfig: Boolean) {
            // Ignores other activities coming to the foreground and configuration changes, so a
            // rotation does not mark the page as coming from the background.
            if (activity == this@PageStatisticsImpl.activity && !changingConfig) {
                fromBackground = true
                resumeTimestamp = SystemClock.elapsedRealtime()
                getReportTarget().onPageShown()
            }
        }

        // There is no activity check here, so every onBackground call adds a span for this page.
        // For example, foreground at 10000 ms and background at 25000 ms appends 15000.
        override fun onBackground() {
            fromBackground = true
            durations.add(Math.abs(SystemClock.elapsedRealtime() - resumeTimestamp))
            getReportTarget().onPageHidden()
        }
    }

    /**
     * When this object is the report target, show and hide notifications do nothing.
     */
    override fun onPageHidden() {}
    override fun onPageShown() {}
}
