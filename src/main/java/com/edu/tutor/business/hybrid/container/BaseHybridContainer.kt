/*
 * Sets up a hybrid page hosted by TutorHybridActivity and is meant to be subclassed. It observes
 * the activity lifecycle from construction. initialize() reads options from the current URI's
 * query parameters, applies the status bar, navigation bar colour, back-press and entry transition
 * settings, then runs onPreLayout and onPostLayout. Subclasses override the empty hooks.
 * transitionType and slideOutDown are set in initialize and later pick the exit animation in
 * applyExitTransition. Resume and pause report pageName to NoticeManager, and onDestroy detaches
 * the observer and drops pending main-handler work.
 */
package com.edu.tutor.business.hybrid.container

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.randomUuid
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.xbridge.idl.event.PageCloseJSBEvent
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import com.bytedance.news.common.settings.f
import com.edu.tutor.business.hybrid.HybridContainerData
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.support.TypefaceProvider
import com.edu.tutor.business.hybrid.jsb.PermissionDeniedCallback
import com.edu.tutor.business.hybrid.xbridge.inner.XBridgeListener
import com.zenlafen.tasm.behavior.shadow.text.aa
import org.json.JSONObject

open class BaseHybridContainer(private val context: TutorHybridActivity) : LifecycleObserver {
    val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    val lifecycleScope = context.activityLifecycleScope
    /**
     * Becomes true only when slide_out_down is exactly "1", and it takes priority over
     * transitionType in applyExitTransition.
     */
    private var slideOutDown = false
    private var disableBackPress = false
    /**
     * Inverse view of disableBackPress: assigning false here makes handleBackPress consume every
     * back press.
     */
    var backEnabled: Boolean
        get() = !disableBackPress
        set(value) {
            disableBackPress = !value
        }
    private var transitionType: TransitionType = TransitionType.DEFAULT
    private var themeResId: Int = R.style.Theme_TutorHybridActivity
    var pageName = ""
        protected set
    var enterFrom = ""
        protected set
    open var subPageName = ""
        protected set
    val activity: TutorHybridActivity
        get() = context
    var containerData: HybridContainerData? = null
    var pendingFlag = 0
    var primaryJsbHandler: PermissionDeniedCallback? = null
    var secondaryJsbHandler: PermissionDeniedCallback? = null

    var xBridgeHelper: XBridgeListener? = null

    /**
     * Incremented on each ON_RESUME, so it reads 1 after the first resume and 2 after returning
     * from another page.
     */
    var resumeCount = 0
    /**
     * A new UUID is generated for each container instance, and only subclasses may replace it.
     */
    var staytimePageId: String = randomUuid()
        protected set

    // 埋点自动上报规则
    private val stayPageReportMode = AutoReportMode.StayPage.value

    var isInitialized = false

    private fun getIntentUri(): Uri? {
        return context.getCurrentUri()
    }

    /**
     * Applies unwrapUrlParam to the activity's current URI and returns Uri.EMPTY when there is
     * none, so callers such as reportLoadUri never receive null.
     */
    fun getPageUri(): Uri {
        return getIntentUri()?.unwrapUrlParam() ?: Uri.EMPTY
    }

    open fun getThemeResId(): Int {
        return themeResId;
    }

    open fun getStayPageReportMode(): Int {
        return stayPageReportMode;
    }
    /**
     * Computed once on the first getDeviceScore call and then cached. It reads deviceScore from
     * the TutorSearchSettings settingsData returned by f.a and gives 0 when the settings data or
     * the score is null.
     */
    private val deviceScoreLazy: Float by lazy {
        f.a(TutorSearchSettings::class.java).settingsData?.deviceScore ?: 0F
    }

    init {
        context.lifecycle.addObserver(this)
    }

    fun getDeviceScore(): Float = deviceScoreLazy;

    open fun initialize() {
        // Runs first so the typeface hookup exists before any layout hook.
        isRunning()

        // Kept separate from the next try block so a failure while applying bar colours does not
        // skip the page_name and transition parsing.
        try {
            if (getIntentUri() != null) {
                val color = getIntentQueryParam("system_navi_bar_color")
                val disableBackAnim = getIntentQueryParam("slide_out_down")
                slideOutDown = disableBackAnim == "1"
                disableBackPress = getIntentQueryParam("disable_back_press") == "1"
                // 获取 dark_mode 参数的值
                val darkMode = getIntentQueryParam("dark_mode")
                // dark_mode=1 calls setStatusBarLight(false). Any other value, including a missing
                // one, calls it with true.
                if (darkMode == "1") {
                    StatusBarHelper.setStatusBarLight(activity, false)
                } else {
                    StatusBarHelper.setStatusBarLight(activity, true)
                }
                // Color.WHITE is passed as the default to parseColor for the system_navi_bar_color
                // value.
                activity.window?.navigationBarColor = ActivityUtils.parseColor(color, Color.WHITE)
            }
        } catch (t: Throwable) {
            Logger2.error(
                "TUTOR_HYBRID_TAG",
                "Error setting screen orientation and navigation bar color",
                t
            )
        }

        try {
            // Missing parameters become empty strings, so these fields are never null after
            // initialize.
            pageName = getIntentQueryParam("page_name") ?: ""
            enterFrom = getIntentQueryParam("enter_from") ?: ""
            subPageName = getIntentQueryParam("sub_page_name") ?: ""
            val transType = getIntentQueryParam("transition_type")
            // An absent transition_type is replaced by DEFAULT's value before the lookup, so no
            // parameter means TransitionType.DEFAULT.
            transitionType = TransitionType.fromValue(transType ?: TransitionType.DEFAULT.value)
        } catch (t: Throwable) {
            Logger2.error("TUTOR_HYBRID_TAG", "Error getting intent extras", t)
        }


        // Only SLIDE_BOTTOM_IN_OUT uses the slide-in-bottom and fade-out pair. Every other type
        // goes through attachActivity, which detachActivity undoes on exit.
        if (transitionType == TransitionType.SLIDE_BOTTOM_IN_OUT) {
            activity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out)
        } else {
            activity.attachActivity(activity)
        }

        // The layout hooks run last, after all fields are parsed, so overrides can rely on
        // pageName, enterFrom and subPageName.
        onPreLayout()
        onPostLayout()
    }

    fun getTitle(): CharSequence {
        return getIntentQueryParam("title") ?: ""
    }

    fun putDeviceInfo(map: MutableMap<String, Any?>) {
        // isPad is written as 1 or 0 rather than as a boolean. deviceScore comes from the cached
        // setting.
        map["isPad"] = if (PadAdapter.detectPad()) 1 else 0
        map["deviceScore"] = getDeviceScore()
    }

    /**
     * Passes a new TypefaceProvider to aa.a and passes that same instance to aa.b when the
     * activity is destroyed.
     */
    private fun isRunning() {
        val typefaceProvider = TypefaceProvider(activity)
        aa.a(typefaceProvider);
        activity.doOnDestroy {
            aa.b(typefaceProvider);
        }
    }

    open fun onPreRender() {
    }

    open fun onPostRender() {
    }

    open fun transformParams(params: Map<String, Any?>): Map<String, Any?> {
        return params
    }

    open fun onPreLayout() {
    }

    open fun onPostLayout() {
    }


    open fun onNewIntentHook(intent: Intent?) {
    }

    open fun onActivityResultHook(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onConfigChangedHook(newConfig: Configuration) {
    }

    open fun getRootContainer(): ViewGroup? = null

    open fun onUriLoadStart(uri: Uri, container: View?) {}

    open fun onUriLoadFinish(uri: Uri, container: View?) {
    }

    open fun onUriLoadError(uri: Uri, container: View?, e: Throwable?) {
    }

    open fun onUriException(uri: Uri, e: Throwable) {
    }

    open fun getBulletContainerView(): BulletContainerView? = null
    open fun onPageReady() {
    }

    open fun reportEvent(category: String?, key: String?, value: String?, label: Map<String, Any?>?) {}


    open fun reportLoadUri() {
        val param = JSONObject()
        // The URI comes from getPageUri, so it is Uri.EMPTY when the activity has no current URI.
        param.put("current_page_url", getPageUri())
        param.put("page_name", pageName)

        TutorEventTracker.trackEvent("bullet_load_uri", param)
    }

    open fun isFullscreenMode(): Boolean {
        return false
    }

    open fun onMultiWindowChanged(isInMultiWindowMode: Boolean) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        resumeCount++
        NoticeManager.onPageEnter(pageName)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        NoticeManager.onPageLeave(pageName)
    }

    /**
     * 返回true，代表已经消费
     * 返回false，继续执行原有的逻辑
     */
    open fun handleBackPress(): Boolean {
        // While back is disabled, this sends PageCloseJSBEvent(1) and returns true, so the
        // caller's default back handling is skipped.
        if (disableBackPress) {
            PageCloseJSBEvent(1).send()
            return true
        }
        return false
    }

    fun clear() {
        activity.finish()
    }

    open fun applyExitTransition() {
        // slideOutDown is checked first, then SLIDE_BOTTOM_IN_OUT. Otherwise detachActivity
        // reverses the attachActivity call made in initialize.
        if (slideOutDown) {
            activity.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down)
        } else if (transitionType == TransitionType.SLIDE_BOTTOM_IN_OUT) {
            activity.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom)

        } else {
            activity.detachActivity(activity)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        activity.lifecycle.removeObserver(this)
        // Passing null removes every queued callback and message, so runnables posted to
        // mainHandler cannot run after destroy.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
