/*
 * Drives host setup of the Pitaya runtime in two stages. hostSetup runs synchronously under
 * monitorLock: it rejects a repeated mode, a host that already failed, and Lite mode while a crash
 * mark file exists. It then records the mode, does one-time global init and starts a "pty-setup"
 * thread. That thread runs asyncSetup under setupLock1, which loads native modules, sets up third
 * parties once, hands a wrapped callback to a core, then waits on finishSemaphore.
 * afterSetupResult does one-time wiring on the first completed setup, notifies watchers, clears
 * the crash mark for Normal mode, calls the caller's callback and releases the waiting thread.
 */
package com.bytedance.pitaya.api

import android.content.Context

import com.bytedance.pitaya.api.bean.PTYApplogEvent
import com.bytedance.pitaya.api.bean.PTYApplogEventType
import com.bytedance.pitaya.api.bean.PTYCepMode
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYErrorCode
import com.bytedance.pitaya.api.bean.PTYSetupInfo
import com.bytedance.pitaya.api.bean.PTYSetupMode
import com.bytedance.pitaya.api.feature.store.AndroidFeatureStore
import com.bytedance.pitaya.api.feature.store.IFeatureStore
import com.bytedance.pitaya.api.feature.store.PTYFeatureStoreInstance
import com.bytedance.pitaya.api.mutilinstance.DelegateCoreProvider
import com.bytedance.pitaya.api.mutilinstance.HostSetupWatcher
import com.bytedance.pitaya.api.mutilinstance.LiteHostSetupWatcher
import com.bytedance.pitaya.feature.ApplicationLifecycleWatcher
import com.bytedance.pitaya.feature.FeatureRecorder
import com.bytedance.pitaya.feature.Hardware
import com.bytedance.pitaya.feature.Watcher
import com.bytedance.pitaya.feature.store.PTYFeatureStore
import com.bytedance.pitaya.inner.api.bean.SetupInfo
import com.bytedance.pitaya.inner.impl.CoreDefaultImpl
import com.bytedance.pitaya.inner.impl.CoreProviderDefaultImpl
import com.bytedance.pitaya.inner.thridpart.DelegateCoreEventReport
import com.bytedance.pitaya.inner.thridpart.IEventReport
import com.bytedance.pitaya.jniwrapper.DefaultAdapter
import com.bytedance.pitaya.jniwrapper.DefaultMigrationAdapter
import com.bytedance.pitaya.jniwrapper.PitayaNativeInstance
import com.bytedance.pitaya.log.PitayaLogger
import com.bytedance.pitaya.modules.ModuleLoader
import com.bytedance.pitaya.network.NetworkCommon
import com.bytedance.pitaya.thirdcomponent.crash.CrashExtraInfoCallback
import com.bytedance.pitaya.thirdcomponent.crash.CrashInfoCollector
import com.bytedance.pitaya.thirdcomponent.featureevent.FeatureEventCallback
import com.bytedance.pitaya.thirdcomponent.featureevent.FeatureEventProducer
import com.bytedance.pitaya.thirdcomponent.monitor.Monitor
import com.bytedance.pitaya.thirdcomponent.stddelegate.PitayaInnerServiceProvider
import com.bytedance.pitaya.util.BDLogPrinter

import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONObject

import ability.InjectAbility
import cep.CepChecker
import executor.PitayaExecutor
import holder.ContextHolder
import holder.SetupInfoHolder
import settings.PitayaSettings
import switches.PitayaSwitch
import verify.EventVerify

class PitayaHostDefault : IPitayaHost {
    /**
     * Assigned only after the first completed setup succeeds, so getAid returns null before then
     * and after a failed first setup.
     */
    @Volatile
    private var aid: String? = null // 宿主应用id

    /**
     * Set only when the first completed setup reports failure; from then on hostSetup refuses
     * every call with an INIT error.
     */
    @Volatile
    private var setupFailed = false // 标记初始化过程是否失败
    @Volatile
    private var hostReady = false // 标记host初始化是否完成

    /**
     * Starts at NONE and is raised in hostSetup before the async work runs, so a duplicate call
     * made while setup is still running is rejected too.
     */
    @Volatile
    private var setupMode: PTYSetupMode = PTYSetupMode.NONE

    override fun hostSetup(
        context: Context,
        ptySetupInfo: PTYSetupInfo,
        callback: PTYSetupCallback?,
        injectAbility: InjectAbility?,
        provideAppLog: Boolean,
    ) {
        PitayaLogger.d(TAG, "Enter hostSetupNew mode = " + ptySetupInfo.setupMode)
        synchronized(monitorLock) {
            // A mode that compares less than or equal to the recorded one is refused, so calling
            // twice with the same mode always yields "Initialization multi-times".
            if (ptySetupInfo.setupMode <= setupMode) {
                PitayaLogger.i(TAG, ptySetupInfo.aid + " Initialization PitayaHostDefault multi-times")
                callback?.onResult(
                    false, PTYError(
                        null, PTYErrorCode.INIT.code, PTYErrorCode.INIT.code, "Initialization multi-times", null
                    )
                )
                return
            }
            if (setupFailed) {
                callback?.onResult(
                    false, PTYError(
                        null, PTYErrorCode.INIT.code, PTYErrorCode.INIT.code, "Host has setup failed. Skip", null
                    )
                )
                return
            } else if (ptySetupInfo.setupMode == PTYSetupMode.Lite && isCrashModeMarked(context)) {
                PitayaLogger.e(TAG, "Lite mode fuse")
                callback?.onResult(
                    false, PTYError(null, PTYErrorCode.INIT.code, PTYErrorCode.INIT.code, "Lite mode fuse", null)
                )
                return
            }
            setupMode = ptySetupInfo.setupMode
            val internalSetupInfo = SetupInfo(context, ptySetupInfo)
            SetupInfoHolder.setSetupInfo(internalSetupInfo)
            // Runs on the caller's thread before the setup thread starts, so the context, logger
            // and executor exist before any async step uses them.
            initGlobalModules(context, internalSetupInfo, injectAbility)
            val setupThread =
                Thread(
                    SetupRunnable(
                        internalSetupInfo, this, ptySetupInfo, callback, context, injectAbility, provideAppLog
                    ), "pty-setup"
                )
            setupThread.start()
        }
    }

    /**
     * Carries hostSetup's arguments to the "pty-setup" thread; run does nothing but forward them
     * to asyncSetup.
     */
    private class SetupRunnable(
        private val info: SetupInfo,
        private val host: PitayaHostDefault,
        private val setupInfo: PTYSetupInfo,
        private val callback: PTYSetupCallback?,
        private val context: Context,
        private val injectAbility: InjectAbility?,
        private val provideAppLog: Boolean
    ) : Runnable {
        override fun run() {
            host.asyncSetup(context, info, setupInfo, injectAbility, callback, provideAppLog)
        }
    }

    private val startSemaphore = Semaphore(0)

    /**
     * 标记模块是否完成初始化
     */
    private var moduleInitDone = false
    /**
     * Only read and written inside asyncSetup while setupLock1 is held, so concurrent setups
     * cannot both pass the check.
     */
    private var thirdPartSetup = false

    /**
     * 初始化全局模块，只执行一次
     */
    private fun initGlobalModules(context: Context, info: SetupInfo, injectAbility: InjectAbility?) {
        // Only called from inside hostSetup's synchronized block, which is what keeps this
        // check-then-set from running twice.
        if (moduleInitDone) {
            return
        }
        moduleInitDone = true

        ContextHolder.setContext(context)
        // 全局日志模块
        initLogger(info)
        // Worker count is one more than the configured pyConcurrency; for example, a pyConcurrency
        // of 2 gives 3.
        PitayaExecutor.init(null, info.pyConcurrency + 1)
    }

    private fun setupThirdParts(
        context: Context,
        info: SetupInfo,
        setupInfo: PTYSetupInfo,
        injectAbility: InjectAbility?
    ): PTYError? {
        // Returns no error on later calls, even though the switch check below is not repeated for
        // them.
        if (thirdPartSetup) {
            return null
        }
        thirdPartSetup = true

        PitayaLogger.i(TAG, "Setup thirdPart for aid ${info.aid}")
        PitayaSettings.init(context)

        // 判断用户是否禁用Pitaya
        PitayaSwitch.let {
            // The switch is loaded before network, hardware or native setup, so a disabled
            // configuration leaves none of them initialised.
            it.load()
            if (it.isInitDisabled()) {
                PitayaLogger.i(TAG, "Init is disabled by configuration")
                // Reset so that a later setup attempt runs this check again instead of skipping
                // straight to success.
                thirdPartSetup = false
                return PTYError(
                    null, PTYErrorCode.INIT.code, 0, "Init is disabled by configuration", null
                )
            }
        }

        // 网络能力
        NetworkCommon.init(context, info.aid, info.settingsCallback, null, null)
        // 硬件信息
        Hardware.init()

        // C++侧NativeInstance
        val adapter = DefaultAdapter()
        // The same adapter is given to both CoreDefaultImpl and the native instance, so both work
        // against one store.
        CoreDefaultImpl.setWorkQueueInnerFeatureStore(adapter)
        val tempNativeInstance = PitayaNativeInstance
        tempNativeInstance.setAdapters(adapter, DefaultMigrationAdapter)
        (PitayaLogger.logImpl as? BDLogPrinter)?.let {
            tempNativeInstance.setLogger(it.nativeImpl, it.nativeFunc)
        }
        return null
    }

    class EventValidator : EventVerify {
        override fun isValidEvent(eventName: String): Boolean {
            // Empty names are rejected before reaching the native registry lookup.
            if (eventName.isEmpty()) return false

            val tempNativeInstance = PitayaNativeInstance
            return tempNativeInstance.isEventRegistered(eventName)
        }

    }

    private fun loadSubModules(context: Context, info: SetupInfo, injectAbility: InjectAbility?): PTYError? {
        // Each module's shared library is loaded through LibraryLoader by name.
        val loader = PTYSoLoader { soName -> LibraryLoader.loadLibrary(soName) }

        val modulesToLoad = listOf(
            "min_py", "min_py_op", "py_vm",
            "nn", "dt", "fl",
            "cv", "cv_numpy", "numpy", "debug", "tvm",
            "ue", "pnn", "nativeml", "ttnativeml", "cep"
        )
        PitayaLogger.d(TAG, "loadSubModules start: modules: $modulesToLoad")
        // info.flEnable is passed through to ModuleLoader alongside the fixed module list above.
        ModuleLoader.loadModules(loader, info.flEnable, context, modulesToLoad)
        PitayaLogger.d(TAG, "loadSubModules finish ")
        return null
    }

    /////////////////////////////////////////////////////////////
    /////////////////   异步初始化相关方法和内容   //////////////////
    /////////////////////////////////////////////////////////////
    private val setupLock1 = ReentrantLock()
    private val finishSemaphore = Semaphore(0)
    @Volatile
    private var hasSetupOnce = false

    fun asyncSetup(
        context: Context,
        info: SetupInfo,
        setupInfo: PTYSetupInfo,
        injectAbility: InjectAbility?,
        callback: PTYSetupCallback?,
        provideAppLog: Boolean
    ) {
        PitayaLogger.d(TAG, "Enter asyncSetupNew mode = " + setupInfo.setupMode)
        setupLock1.lock()
        try {
            PitayaLogger.d(TAG, "Run asyncSetupNew mode = " + setupInfo.setupMode)

            // The Monitor service is initialised, if one is provided, before any module loading,
            // so failures in the later steps can be reported through it.
            val monitor: Monitor? = PitayaInnerServiceProvider.getService(Monitor::class.java)
            if (monitor != null) {
                monitor.init(
                    setupInfo, "YOUR_MONITOR_AID", "2.10.0.i18ntob-rc.37", context, "0",
                    "https://monitor.example/monitor/appmonitor/v2/settings", "https://monitor.example/monitor/collect/"
                )
            }

            // The returned error is not checked, so setup continues after module loading whatever
            // its outcome.
            loadSubModules(context, info, injectAbility)
            // 第三方能力获取
            val initError = setupThirdParts(context, info, setupInfo, injectAbility)
            // The lock is released by hand on each early return because there is no finally block;
            // the catch below checks isHeldByCurrentThread so it never unlocks twice.
            if (initError != null) {
                callback?.onResult(false, initError)
                setupLock1.unlock()
                return
            }

            val core: CoreDefaultImpl
            // The first run creates a fresh core; later runs reuse the core that afterSetupResult
            // registered under the same aid, and fail if none was registered.
            if (!hasSetupOnce) {
                core = CoreDefaultImpl(true, info.aid)
            } else {
                val _core = CoreProviderDefaultImpl.getCore(info.aid)
                if (_core == null) {
                    callback?.onResult(
                        false, PTYError(
                            null, PTYErrorCode.INIT.code, PTYErrorCode.INIT.code, "Host has setup failed. Skip", null
                        )
                    )
                    setupLock1.unlock()
                    return
                }
                core = _core as CoreDefaultImpl
            }
            // Wraps the caller's callback so the core's result always passes through
            // afterSetupResult, which does the host wiring before the caller hears the result.
            val _callback: PTYSetupCallback = object : PTYSetupCallback {
                override fun onResult(success: Boolean, error: PTYError?) {
                    PitayaLogger.i(TAG, "Host setup onResult " + success)
                    afterSetupResult(context, info, callback, provideAppLog, core, success, error)
                }
            }

            PitayaLogger.i(TAG, "Host setup for aid " + info.aid)
            core.setupInternal(info, _callback)
            // Blocks this thread, still holding setupLock1, until afterSetupResult releases the
            // permit, so a second setup waits for the first to fully finish.
            finishSemaphore.acquire()
            setupLock1.unlock()
        } catch (e: Throwable) {
            if (setupLock1.isHeldByCurrentThread) {
                setupLock1.unlock()
            }
            throw e
        }
    }

    private fun afterSetupResult(
        context: Context,
        info: SetupInfo,
        callback: PTYSetupCallback?,
        provideAppLog: Boolean,
        core: CoreDefaultImpl,
        success: Boolean,
        error: PTYError?
    ) {
        PitayaLogger.d(
            TAG, "Enter afterSetupResult hasSetupOnce = " + hasSetupOnce +
                    " setupMode = " + info.setupMode + " success = " + success
        )

        // Only the first completed setup does the global wiring, whether it succeeded or failed;
        // later setups only log, notify and call back.
        if (!hasSetupOnce) {
            hasSetupOnce = true
            PitayaLogger.d(TAG, "Host setup finish setupMode = " + info.setupMode + " success = " + success)
            // 监听生命周期
            ApplicationLifecycleWatcher.addWatcher(Watcher)
            FeatureRecorder.start()

            if (success) {
                // 启动成功
                hostReady = true

                // 注入CORE
                CoreProviderDefaultImpl.injectHost(info.aid, core)
                this.aid = info.aid

                cepMode = info.cepMode

                // 替换Provider
                DelegateCoreProvider.setRealProvider(CoreProviderDefaultImpl)
                val featureStore: IFeatureStore? = PTYFeatureStoreInstance.featureStore
                (featureStore as AndroidFeatureStore).setInnerFeatureStore(PTYFeatureStore)
                // Comes from the work_queue_report_size setting and defaults to 100.
                val workQueueReportSize = getWorkQueueReportSize(info)
                CoreDefaultImpl.setWorkQueueReportSize(workQueueReportSize)
                // 设置Event上报
                val eventReport: DelegateCoreEventReport = DelegateCoreEventReport
                // The Monitor service is looked up on every event rather than cached, so events go
                // to whatever Monitor is registered at that moment.
                eventReport.setMMonitor(object : IEventReport {
                    override fun reportEvent(
                        name: String,
                        extraInfo: JSONObject?,
                        attributes: JSONObject?,
                        values: JSONObject?
                    ) {
                        val monitor: Monitor? = PitayaInnerServiceProvider.getService(Monitor::class.java)
                        monitor?.monitorEvent(name, extraInfo, attributes, values)
                    }
                })
                eventReport.onReady()

                // 上报缓存的applog事件
                PitayaProxy.processApplogCache(object : PTYApplogImplCallback {
                    override fun onEvent(event: PTYApplogEvent) {
                        reportApplogEvent(event)
                    }
                })

                // 设置事件校验逻辑
                PitayaProxy.setEventVerify(EventValidator())

                // When the host does not supply applog itself, events are taken from
                // FeatureEventProducer, keyed by the callback's hash code.
                if (!provideAppLog) {
                    val applogEventCallback = FeatureEventCallback { event, args ->
                        reportApplogEvent(
                            PTYApplogEvent(
                                event, args,
                                PTYApplogEventType.NORMAL
                            )
                        )
                    }

                    val featureEventProducer: FeatureEventProducer? =
                        PitayaInnerServiceProvider.getService(FeatureEventProducer::class.java)
                    featureEventProducer?.registerCallback(
                        applogEventCallback.hashCode().toLong(),
                        applogEventCallback
                    )
                }

                // 设置崩溃收集器信息
                val crashExtraInfoCallback: CrashExtraInfoCallback = object : CrashExtraInfoCallback {
                    // Writes the crash mark first, so after a crash the next Lite setup is refused
                    // until a Normal setup clears it.
                    override fun getCrashExtraInfo(): Map<String, String> {
                        createCrashMark(context)

                        val extra: MutableMap<String, String> = LinkedHashMap()
                        val tempNativeInstance = PitayaNativeInstance
                        val recentRunPack = tempNativeInstance.getRecentRunPack()
                        // Each native diagnostic is added only when non-null, so the map may hold
                        // just the build-version entry.
                        if (recentRunPack != null) {
                            extra["pitaya_recent_run_pack"] = recentRunPack
                        }
                        val pitayaStackStr = tempNativeInstance.getExecutorStack()
                        if (pitayaStackStr != null) {
                            extra["pitaya_executor_stack"] = pitayaStackStr
                        }
                        val pitayaCrashStr = tempNativeInstance.getExecutorCrashInfo()
                        if (pitayaCrashStr != null) {
                            extra["pitaya_executor_crash_info"] = pitayaCrashStr
                        }
                        val pitayaFatalStr = tempNativeInstance.getExecutorFatal()
                        if (pitayaFatalStr != null) {
                            extra["pitaya_executor_fatal"] = pitayaFatalStr
                        }

                        // sdk版本，方便线上定位
                        extra["pitaya_sdk_build_ver"] = "2.10.0.i18ntob-rc.37"

                        PitayaLogger.d(TAG, "getUserData: $extra")
                        return extra
                    }
                }

                // The same callback is registered under keys 0 and 1 on the CrashInfoCollector
                // service.
                val monitor = PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)
                monitor?.registerCallback(0, crashExtraInfoCallback)

                val monitorNativeCrash = PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)
                monitorNativeCrash?.registerCallback(1, crashExtraInfoCallback)


                // The plugin version tag is added only when the setup info carries one.
                info.pluginVersion?.let {
                    val monitor = PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)
                    monitor?.addCustomTag("pitaya_plugin_version", it)
                }
                // sdk版本，方便线上定位
                val monitorBuild = PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)
                monitorBuild?.addCustomTag("pitaya_sdk_build_ver", "2.10.0.i18ntob-rc.37")
            } else {
                // Any later hostSetup call now fails at the setupFailed check.
                setupFailed = true
            }
        } else {
            PitayaLogger.d(TAG, "Host setup finish setupMode = " + info.setupMode + " success = " + success)
        }

        if (success) {
            // Runs for every successful setup, not just the first, so Lite and Normal watchers
            // each hear about their own mode.
            notifyHostSetup(info.setupMode)
        }

        // 当且仅当正常全量启动时, 清除崩溃标志
        if (info.setupMode == PTYSetupMode.Normal.code) {
            // Clears the mark even when a Normal setup fails.
            clearCrashMark(context)
        }

        callback?.onResult(success, error)
        // Released only after the caller's callback returns, which lets asyncSetup drop setupLock1
        // and the next queued setup proceed.
        finishSemaphore.release()
    }

    private fun notifyHostSetup(mode: Int) {
        // mode is the integer code from SetupInfo; any code other than Lite or Normal is only
        // logged.
        if (mode == PTYSetupMode.Lite.code) {
            PitayaLogger.i(TAG, "Notify lite host setup")
            LiteHostSetupWatcher.onLiteHostSetup()
        } else if (mode == PTYSetupMode.Normal.code) {
            PitayaLogger.i(TAG, "Notify normal host setup")
            HostSetupWatcher.onHostSetup()
        } else {
            PitayaLogger.e(TAG, "unexpected setup mode: " + mode)
        }
    }

    @Volatile
    private var cepMode = PTYCepMode.Dependent.code
    /**
     * Guards only hostSetup's checks and its one-time global init; the async stage uses setupLock1
     * instead.
     */
    private val monitorLock = Any()

    private fun triggerCepCheck(event: String, args: String) {
        // The CEP check runs only in Dependent mode and fires before each registered event is
        // reported.
        if (cepMode == PTYCepMode.Dependent.code) {
            CepChecker.check()
        }
    }

    private fun reportApplogEvent(event: PTYApplogEvent, skipFilting: Boolean = false) {
        // Events are dropped silently until setup succeeds or while the event switch is off.
        val enabled = hostReady && !PitayaSwitch.isEventDisabled()
        if (!enabled) return

        if (!skipFilting) {
            val tempNativeInstance = PitayaNativeInstance
            // In the filtering path, events whose names are not registered in the native instance
            // are neither checked nor reported.
            if (tempNativeInstance.isEventRegistered(event.eventName)) {
                triggerCepCheck(event.eventName, event.args)
                tempNativeInstance.reportEvent(
                    event.eventName, event.args, event.timestamp, event.type.code
                )
            }
        } else {
            // 直接上报，不进行过滤
            val tempNativeInstance = PitayaNativeInstance
            tempNativeInstance.reportEvent(
                event.eventName, event.args, event.timestamp, event.type.code
            )
        }
    }

    /////////////////////////////////////////////////////////////
    ////////////////    工具方法和内容   ////////////////////////
    /////////////////////////////////////////////////////////////
    private fun initLogger(info: SetupInfo) {
        var loggerEnabled = false
        // Defaults apply when the setting is missing, not valid JSON, or has no "rst" object:
        // logging off, level 7.
        var loggerLevel = 7

        val alogSettings = info.getSettings("pitaya_general_settings.content.pitaya_global.alog", 6)
        // 线上环境开关
        if (alogSettings != null) {
            try {
                val alogJson = JSONObject(alogSettings)
                // With org.json, a missing "enabled" key reads as false.
                loggerEnabled = alogJson.optJSONObject("rst")?.optBoolean("enabled") ?: false
            } catch (e: Throwable) {
            }
        }

        // 线上日志等级
        if (alogSettings != null) {
            try {
                val alogJson = JSONObject(alogSettings)
                // A present "rst" object without "level" yields 0, not 7, because optInt defaults
                // to 0; for example {"rst":{"enabled":true,"level":3}} gives a printer at level 3.
                loggerLevel = alogJson.optJSONObject("rst")?.optInt("level") ?: 7
            } catch (e: Throwable) {
            }
        }

        // With logging disabled, a null printer is passed to PitayaLogger.init.
        val printer = if (loggerEnabled) com.bytedance.pitaya.util.BDLogPrinter(loggerLevel) else null
        // A context is already present here because initGlobalModules stores it just before
        // calling this.
        ContextHolder.getContext()?.let { ctx ->
            PitayaLogger.init(printer, ctx)
        }
    }


    private fun getWorkQueueReportSize(info: SetupInfo): Int {
        return info.getSettings(
            "pitaya_general_settings.content.pitaya_global.work_queue_report_size",
            2
        )?.let {
            try {
                val workQueueReportSize = JSONObject(it)
                // The return exits getWorkQueueReportSize directly; "rst" is read as a string, so
                // both {"rst":"50"} and {"rst":50} give 50.
                return workQueueReportSize.optString("rst", "100").toInt()
            } catch (e: Throwable) {
            }
            // A non-numeric "rst" or unparsable JSON ends up here, and the elvis then yields 100.
            null
        } ?: 100
    }

    fun createCrashMark(context: Context) {
        try {
            val markPath = crashModeMarkPath(context)
            val markFile = File(markPath)
            // Failures, such as createNewFile throwing IOException when the parent directory is
            // missing, are only logged.
            markFile.createNewFile()
        } catch (e: Exception) {
            PitayaLogger.e(TAG, "Create lite mode mark with exception. " + e.message)
        }
    }

    private fun clearCrashMark(context: Context) {
        val markPath = crashModeMarkPath(context)
        val markFile = File(markPath)
        if (markFile.exists()) {
            markFile.delete()
        }
    }

    private fun crashModeMarkPath(context: Context): String {
        // Builds the mark file path under the app's internal files directory.
        return context.filesDir?.absolutePath + "/Pitaya/CFG/CRASH_MODE_MARK"
    }

    private fun isCrashModeMarked(context: Context): Boolean {
        return File(crashModeMarkPath(context)).exists()
    }

    override fun getAid(): String? {
        return this.aid
    }

    override fun connectSocket(socketURL: String, stateCallback: PTYSocketStateCallback) {
        // Before setup succeeds, no connection is attempted; the callback instead gets an "error"
        // state with an explanatory message.
        if (hostReady) {
            val tempNativeInstance = PitayaNativeInstance
            tempNativeInstance.connectSocket(socketURL, stateCallback)
        } else {
            stateCallback.onSocketStateChange("error", "You can't connect socket before host setup!")
        }
    }

    companion object {
        private const val TAG: String = "PitayaInstance"
    }
}
