/*
 * Runs cold start for the app process. attachBaseContext starts timing, sets up AppContext and
 * hotfix, configures InitScheduler and starts its task setup on a background executor. Four
 * startup periods are each marked with TaskObserver and signalled to InitScheduler in a fixed
 * order across attachBaseContext and onCreate. onCreate does only super.onCreate when
 * ProcessChecker says this process should not init the app. When AppInfoService reports isLocal,
 * debug services from SpProjectService are also set up in both callbacks.
 */
package com.brisabex.hippo

import android.app.Application
import android.content.Context
import com.SystemApiHooks
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.concurrent.ExecutorHolder
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.AppLogLogger
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.hotfix.HotfixManager
import com.bytedance.edu.tutor.slardar.plugin.LaunchTracer
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.DebugUtil
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.config.TaskConfig
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.lego.init.monitor.InitMonitor
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.push.process.ProcessChecker

class MainApplication : Application() {
    /**
     * Resolved on first use, which is the privacy-consent read while the scheduler config is built
     * in attachBaseContext.
     */
    private val accountService by lazy { ServiceManager2.getService(AccountService::class.java) }

    /**
     * Returns this Application itself, not whatever the base context would return as its
     * application context.
     */
    override fun getApplicationContext(): Context = this

    init {
        MethodCollector.i(1)
        MethodCollector.o(1)
    }

    override fun attachBaseContext(base: Context) {
        MethodCollector.i(7)
        ProgressTimer.start("app_start_duration", "app_cold_start_time")
        InitMonitor.onAttachBase()
        LaunchTracer.stopTrace()
        LaunchTracer.beginModuleTrace("application")
        super.attachBaseContext(base)
        AppContext.init(base, this)

        HotfixManager.init(this)

        // AppContext.init runs above this builder because the builder reads the main-process flag
        // and process name from AppContext; the privacy flag comes from the account service.
        val builder = TaskConfig.Builder(base, AppContext.isMainProcess(), AppContext.getCurrentProcessName())
            .isDebug(DebugUtil.isDebug(base))
            .agreePrivacyPopupWindow(accountService.hasGrantedPrivacy()).setTimeOut(60000)
        // Exception catching is turned off in the scheduler config built here.
        InitScheduler.config(builder.enableCatchException(false).build())

        // The library load and task setup run off the calling thread; if c++_shared fails to load,
        // the error is logged and initTasks still runs.
        ExecutorHolder.getExecutor().execute {
            kotlin.runCatching {
                SystemApiHooks.loadLibrary("c++_shared")
            }.onFailure { SystemApiHooks.logErrorWithThrowable("MainApplication", "load c++_shared fail", it) }
            InitScheduler.initTasks()
        }

        // Each period is opened and closed at once, with a TaskObserver mark before and after the
        // start/end pair.
        TaskObserver.markPeriod("APP_ATTACHBASE2SUPER")
        InitScheduler.onPeriodStart(InitPeriod.APP_ATTACHBASE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ATTACHBASE2SUPER)
        TaskObserver.markPeriod("APP_ATTACHBASE2SUPER")

        TaskObserver.markPeriod("APP_SUPER2ATTACHBASEEND")
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ATTACHBASEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ATTACHBASEEND)
        TaskObserver.markPeriod("APP_SUPER2ATTACHBASEEND")
        val appInfoService = AppInfoService::class.getService()
        // dev service load
        if (appInfoService != null && appInfoService.isLocal()) {
            SpProjectService::class.getService()?.also { service ->
                service.initCalidge(this)
                service.initWrangler()
                service.initCrashHandler()
                service.initDebugTool()
            }
        }
        ProgressTimer.mark("app_start_duration", "Application attachBaseContext end")
        MethodCollector.o(7)
    }

    override fun onCreate() {
        MethodCollector.i(33)
        Logger.register(AppLogLogger())
        // Logger registration comes before this check, so it applies in every process; processes
        // that should not init still call super.onCreate before returning.
        if (!ProcessChecker.shouldInitApp(this)) {
            super.onCreate()
            MethodCollector.o(33)
            return
        }
        TaskObserver.markPeriod("APP_ONCREATE2SUPER")
        InitScheduler.onPeriodStart(InitPeriod.APP_ONCREATE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ONCREATE2SUPER)
        TaskObserver.markPeriod("APP_ONCREATE2SUPER")
        // super.onCreate sits between the two onCreate periods, which is what their names
        // describe.
        super.onCreate()
        TaskObserver.markPeriod("APP_SUPER2ONCREATEEND")
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ONCREATEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ONCREATEEND)
        TaskObserver.markPeriod("APP_SUPER2ONCREATEEND")
        // Delayed tasks are dispatched only after all four periods have been signalled on this
        // path.
        InitScheduler.startDispatchDelayTask()
        val appInfoService = AppInfoService::class.getService()
        // Only the precise tool is set up at this point, using baseContext rather than this.
        if (appInfoService != null && appInfoService.isLocal()) {
            SpProjectService::class.getService()?.also { service ->
                service.initPrecise(baseContext)
            }
        }
        ProgressTimer.mark("app_start_duration", "Application onCreate end")
        MethodCollector.o(33)
    }
}
