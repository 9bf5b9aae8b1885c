/*
 * Runs the launch screen: it sets up a full-screen transparent window, inflates the splash layout,
 * records launch phases, and then shows a splash component, shows a privacy dialog, or skips
 * straight to home. Control leaves through openHomeAndFinish, which routes to home and then
 * finishes, or through finishSafely alone. The readyToProceed flag is shared by the splash
 * callbacks, initSplashScreen and onResume, so a splash that ends or is skipped before the
 * activity resumes is acted on at the next resume. launcherTraceEnded lets getComponents do its
 * launch-trace work once per instance, whichever caller reaches it first.
 */
package com.bytedance.edu.tutor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import com.SystemApiHooks
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.slardar.plugin.LaunchTracer
import com.bytedance.edu.tutor.splashscreen.SplashScreenComponent
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.widget.PrivacyDialog
import com.bytedance.edu.tutor.widget.PrivacyListener
import com.bytedance.edu.tutor.widget.PrivacyType
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.ss.android.agilelogger.ALog
import kotlin.LazyThreadSafetyMode
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class SplashActivity : BaseActivity() {

    /**
     * true—开屏已结束或被跳过，可以进入app
     */
    var readyToProceed = false
    /**
     * Created only when a usable device id exists and privacy is granted; disposed and cleared in
     * onDestroy.
     */
    private var splashScreenComponent: SplashScreenComponent? = null

    /**
     * 标识位，保证 launcherTrace 只结束一次
     */
    private var launcherTraceEnded = false

    init {
        MethodCollector.i(4197)
    }

    // 用户是否已同意隐私协议
    private val privacyGrantedLazy: Lazy<Boolean> = lazy(LazyThreadSafetyMode.NONE) {
        // Computed without locking, so it must be read from one thread; a missing AccountService
        // counts as not granted.
        ServiceManager2.getService(AccountService::class.java)?.hasGrantedPrivacy() ?: false
    }

    init {
        MethodCollector.o(4197)
    }

    /**
     * The lazy value is fixed on first read, so agreeing in the privacy dialog later does not
     * change it for this instance.
     */
    private val isPrivacyGranted: Boolean
        get() {
            MethodCollector.i(4262)
            val granted = privacyGrantedLazy.value
            MethodCollector.o(4262)
            return granted
        }

    companion object {
        /**
         * Called from onStop; it runs the real Activity.onStop through callSuperOnStop first, then
         * forces a pre-draw dispatch on the decor view.
         */
        @JvmStatic
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        public fun onStopHook(activity: SplashActivity) {
            activity.callSuperOnStop()
            // The dispatch runs only when EnterTransitionCrashOptimizer has a context and the
            // platform is Lollipop or newer; any Throwable it raises is swallowed so onStop cannot
            // fail.
            if (EnterTransitionCrashOptimizer.getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    val window = (activity as Activity).window
                    SystemApiHooks.getDecorView(window).viewTreeObserver.dispatchOnPreDraw()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MethodCollector.i(4355)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onCreate", true)
        LaunchTracer.endModuleTrace("application")
        LaunchTracer.beginModuleTrace("onCreate")
        TaskObserver.markPeriod("SPLASH_ONCREATE2SUPER")
        // Nothing runs between start and end of this period, so the pair, bracketed by two
        // TaskObserver marks of the same name, only marks the phase boundary.
        InitScheduler.onPeriodStart(InitPeriod.SPLASH_ONCREATE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.SPLASH_ONCREATE2SUPER)
        TaskObserver.markPeriod("SPLASH_ONCREATE2SUPER")
        // Window flags and system-UI visibility are applied before super.onCreate and
        // setContentView.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            SystemApiHooks.getDecorView(this).systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            statusBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        super.onCreate(savedInstanceState)
        // When the intent only brings an existing task to the front, the activity finishes at once
        // without inflating its layout; every early return still closes both the ActivityAgent
        // trace and the MethodCollector pair.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onCreate", false)
            MethodCollector.o(4355)
            return
        }
        // The layout must be set before reportLauncherOnDraw, which looks up splash_container, and
        // before initSplashScreen builds its splash component on this activity.
        setContentView(R.layout.activity_splash)
        reportLauncherOnDraw()
        initSplashScreen()
        TaskObserver.markPeriod("SPLASH_SUPER2ONCREATEEND")
        InitScheduler.onPeriodStart(InitPeriod.SPLASH_SUPER2ONCREATEEND)
        InitScheduler.onPeriodEnd(InitPeriod.SPLASH_SUPER2ONCREATEEND)
        TaskObserver.markPeriod("SPLASH_SUPER2ONCREATEEND")
        ProgressTimer.mark("app_start_duration", "Splash onCreate end")
        LaunchTracer.endModuleTrace("onCreate")
        // Checked after all launch marks are recorded, so a relaunch from the launcher icon still
        // ends the onCreate module trace before finishing.
        if (finishIfLauncherRelaunch()) {
            ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onCreate", false)
            MethodCollector.o(4355)
            return
        }
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onCreate", false)
        MethodCollector.o(4355)
    }

    override fun isSlideEnabled() = false

    /**
     * 在内容首次绘制前结束 onDraw 阶段的 Trace，未同意隐私时立即结束
     */
    private fun reportLauncherOnDraw() {
        MethodCollector.i(4459)
        LaunchTracer.beginModuleTrace("onDraw")
        Logger2.info("SplashActivity", "reportLauncher")
        // Without privacy consent there is no splash content to wait for, so the onDraw trace ends
        // immediately.
        if (!isPrivacyGranted) {
            Logger2.info("SplashActivity", "reportLauncher privacy")
            LaunchTracer.endModuleTrace("onDraw")
            getComponents()
            MethodCollector.o(4459)
            return
        }
        (findCachedView(R.id.splash_container) as ConstraintLayout?)?.let { view ->
            view.doOnPreDraw {
                Logger2.info("SplashActivity", "reportLauncher doOnPreDraw")
                LaunchTracer.endModuleTrace("onDraw")
                getComponents()
            }
        }
        MethodCollector.o(4459)
    }

    fun getComponents() {
        MethodCollector.i(4548)
        // Only the first of the pre-draw callback, the no-consent path and the splash-finished
        // callback starts a launch trace.
        if (launcherTraceEnded) {
            MethodCollector.o(4548)
            return
        }
        launcherTraceEnded = true
        ALog.i("SplashActivity", "endLauncherTrace")

        val appInfoService = getService<AppInfoService>()
        // 用 app-update-version-code 判断是否首次安装
        val appUpdateVersionCode = appInfoService?.getUpdateVersionCode()
        val curUpdateVersionCode = AppLaunchPrefs.getAppUpdateVersionCode()
        // Example: stored code 100 and current code 101 take this branch, store 101 and start the
        // first-install trace; the next launch reads 101 against 101 and takes the restart branch.
        // A null current code always lands here and stores nothing.
        if (appUpdateVersionCode == null || appUpdateVersionCode != curUpdateVersionCode) {
            appUpdateVersionCode?.let {
                AppLaunchPrefs.setAppUpdateVersionCode(it)
            }
            LaunchTracer.startActivityTrace(javaClass.name)
            Logger2.info("SplashActivity", "endTraceForFirstInstallColdLaunch")
        } else {
            LaunchTracer.startActivityRestartTrace(javaClass.name)
            Logger2.info("SplashActivity", "endTraceForNormalColdLaunch")
        }
        MethodCollector.o(4548)
    }

    override fun onResume() {
        MethodCollector.i(4558)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onResume", true)
        TaskObserver.markPeriod("SPLASH_ONRESUME2SUPER")
        InitScheduler.onPeriodStart(InitPeriod.SPLASH_ONRESUME2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.SPLASH_ONRESUME2SUPER)
        TaskObserver.markPeriod("SPLASH_ONRESUME2SUPER")
        super.onResume()
        // readyToProceed is set during onCreate on the skip path, or by the splash callback while
        // paused, so home opens on the next resume.
        if (readyToProceed) {
            openHomeAndFinish()
        }
        TaskObserver.markPeriod("SPLASH_SUPER2ONRESUMEEND")
        InitScheduler.onPeriodStart(InitPeriod.SPLASH_SUPER2ONRESUMEEND)
        InitScheduler.onPeriodEnd(InitPeriod.SPLASH_SUPER2ONRESUMEEND)
        TaskObserver.markPeriod("SPLASH_SUPER2ONRESUMEEND")
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onResume", false)
        MethodCollector.o(4558)
    }

    // deviceId 有效且已同意隐私时创建开屏组件；未同意隐私时先弹隐私弹窗；否则跳过开屏直接允许进入首页
    private fun initSplashScreen() {
        MethodCollector.i(4646)
        val deviceId = getService<AppInfoService>()?.getDeviceId()
        // A device id that is null, blank or "0" never gets a splash component, even with consent.
        if (!deviceId.isNullOrBlank() && deviceId != "0" && isPrivacyGranted) {
            // The first callback ends the launch trace and opens home at once; the second only
            // sets readyToProceed, leaving onResume to open home.
            splashScreenComponent = SplashScreenComponent(this, {
                getComponents()
                openHomeAndFinish()
            }, {
                readyToProceed = true
            })
        } else if (!isPrivacyGranted) {
            // 未同意隐私协议：先弹隐私弹窗，同意后进入首页，拒绝则关闭
            PrivacyDialog.show(this, "PrivacyDialog", object : PrivacyListener {
                override fun onPrivacyChanged(privacyType: PrivacyType) {
                    // Any result other than AGREE closes the splash without opening home.
                    if (privacyType == PrivacyType.AGREE) openHomeAndFinish() else finishSafely()
                }
            })
        } else {
            // Reached only with consent but no usable device id; home opens in the following
            // onResume.
            ALog.d("SplashActivity", "[createSplashScreenComponent] first in deviceId is null, skip splash screen")
            readyToProceed = true
        }
        MethodCollector.o(4646)
    }

    /**
     * 处理应用已经在后台，却再次收到点击icon打开应用的请求的情况，此时应该退回到后台
     */
    private fun finishIfLauncherRelaunch(): Boolean {
        MethodCollector.i(4738)
        // Not being the task root means other activities already sit below this one, so a launcher
        // MAIN intent here is a relaunch and finishing reveals the activity beneath.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action != null && intent.action == Intent.ACTION_MAIN) {
            finishSafely()
            MethodCollector.o(4738)
            return true
        }
        MethodCollector.o(4738)
        return false
    }

    fun openHomeAndFinish() {
        MethodCollector.i(4809)
        // The route to home is requested before finishSafely, so the splash is removed only after
        // navigation has been issued.
        val homeParams = HomeSchemeModel(null)
        SchemeRouter.openRoma(
            homeParams,
            this@SplashActivity,
            false
        )
        finishSafely()
        MethodCollector.o(4809)
    }

    override fun getAutoReportFlags(): Int = AutoReportMode.None.value

    override fun getPageName(): String = "app_launch"

    override fun onDestroy() {
        super.onDestroy()
        // The component is null when no splash was created, in which case nothing is disposed.
        splashScreenComponent?.dispose()
        splashScreenComponent = null
    }

    /**
     * finish 自己，防御 finish 异常
     */
    private fun finishSafely() {
        try {
            // Skips finish when already finishing or destroyed, so the dialog, the splash callback
            // and the relaunch check can each try to exit without calling finish twice; exceptions
            // are logged, not rethrown.
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        } catch (t: Exception) {
            ALog.e("SplashActivity", "finishSafety exception:${t.message}")
        }
    }

    override fun finish() {
        Logger2.info("SplashActivity", "SplashActivity finish")
        // Every finish path, including the early one in onCreate, closes the launch trace here.
        LaunchTracer.finishLaunchTrace()
        super.finish()
        // 不做 SplashActivity 退出动画
        overridePendingTransition(0, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.SplashActivity", "onStart", false)
    }

    override fun onStop() {
        // onStopHook is what calls super.onStop, through callSuperOnStop.
        onStopHook(this)
    }

    /**
     * Caches views by id for findCachedView; only non-null lookups are stored, so a missing id is
     * searched again on every call.
     */
    private val viewCache6: MutableMap<Int, View?> = mutableMapOf<Int, View?>()

    fun callSuperOnStop() {
        super.onStop()
    }

    override fun findCachedView(viewId: Int): View? {
        val map = viewCache6
        var view = map.get(viewId)
        if (view == null) {
            view = findViewById<View?>(viewId)
            if (view != null) {
                map[viewId] = view
            } else {
                view = null
            }
        }
        return view
    }
}
