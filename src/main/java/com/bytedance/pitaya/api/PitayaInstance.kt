/*
 * Drives host setup and gates socket and event traffic on its outcome. hostSetupNew, under
 * syncLock, accepts only a setup mode greater than the last accepted one, runs one-time runtime
 * init, and starts a "pty-setup" thread that calls asyncSetupNew. There, setupLock is held through
 * monitor init, submodule loading, one-time third-party setup and core setup until onSetupResult
 * releases setupDone, so setups run one at a time. The first result sets either coreReady or the
 * sticky setupFailed flag. A crash mark file blocks Lite setups until a Normal setup result
 * removes it.
 */
package com.bytedance.pitaya.api

import android.content.Context
import com.bytedance.pitaya.api.bean.InjectAbility
import com.bytedance.pitaya.api.bean.PTYApplogEvent
import com.bytedance.pitaya.api.bean.PTYApplogEventType
import com.bytedance.pitaya.api.bean.PTYCepMode
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYErrorCode
import com.bytedance.pitaya.api.bean.PTYSetupInfo
import com.bytedance.pitaya.api.bean.PTYSetupMode
import com.bytedance.pitaya.api.feature.store.AndroidFeatureStore
import com.bytedance.pitaya.api.feature.store.PTYFeatureStoreInstance
import com.bytedance.pitaya.api.mutilinstance.DelegateCoreProvider
import com.bytedance.pitaya.api.mutilinstance.HostSetupWatcher
import com.bytedance.pitaya.api.mutilinstance.LiteHostSetupWatcher
import com.bytedance.pitaya.applog.ApplogProvider
import com.bytedance.pitaya.executor.ThreadManager
import com.bytedance.pitaya.feature.ApplicationLifecycleWatcher
import com.bytedance.pitaya.feature.Hardware
import com.bytedance.pitaya.feature.ProcessEventWatcher
import com.bytedance.pitaya.feature.Watcher
import com.bytedance.pitaya.feature.store.PTYFeatureStore
import com.bytedance.pitaya.inner.api.bean.LocalSwitchConfig
import com.bytedance.pitaya.inner.api.bean.SetupInfo
import com.bytedance.pitaya.inner.impl.CoreDefaultImpl
import com.bytedance.pitaya.inner.impl.CoreProviderDefaultImpl
import com.bytedance.pitaya.inner.thridpart.DelegateCoreEventReport
import com.bytedance.pitaya.jniwrapper.DefaultAdapter
import com.bytedance.pitaya.jniwrapper.DefaultMigrationAdapter
import com.bytedance.pitaya.jniwrapper.PitayaNativeInstance
import com.bytedance.pitaya.log.PitayaLogger
import com.bytedance.pitaya.modules.SubModuleLoader
import com.bytedance.pitaya.network.NetworkCommon
import com.bytedance.pitaya.thirdcomponent.ThirdComponentInitializer
import com.bytedance.pitaya.thirdcomponent.crash.CrashExtraInfoCallback
import com.bytedance.pitaya.thirdcomponent.crash.CrashInfoCollector
import com.bytedance.pitaya.thirdcomponent.featureevent.FeatureEventCallback
import com.bytedance.pitaya.thirdcomponent.featureevent.FeatureEventProducer
import com.bytedance.pitaya.thirdcomponent.monitor.Monitor
import com.bytedance.pitaya.thirdcomponent.stddelegate.PitayaInnerServiceProvider
import com.bytedance.pitaya.util.BDLogPrinter
import com.bytedance.pitaya.util.ContextHolder
import com.bytedance.pitaya.util.SetupInfoRecorder
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

internal class PitayaInstance : PitayaApi {

    companion object

    /**
     * Set only by the first successful setup result; it stays null before that or if that result
     * failed.
     */
    @Volatile
    private var aid: String? = null

    /**
     * Sticky: once true, from a third-party error or a failed first result, every later
     * hostSetupNew and asyncSetupNew reports an INIT error and stops.
     */
    @Volatile
    private var setupFailed = false

    /**
     * True only after the first setup succeeds; until then connectSocket reports an error and
     * dispatchEvent drops every event.
     */
    @Volatile
    private var coreReady = false

    /**
     * Marks that the first core setup result has arrived; later setups reuse the core registered
     * in CoreProviderDefaultImpl instead of building a new one.
     */
    @Volatile
    private var setupOnce = false

    /**
     * One-time flags: setupThirdPart's is set while setupLock is held, and initRuntime's while
     * syncLock is held.
     */
    private var thirdPartSetup = false
    private var runtimeInit = false

    val ready = Semaphore(0)
    /**
     * Serialises hostSetupNew so that the mode check and the update of setupMode happen together.
     */
    private val syncLock = Any()

    /**
     * Highest setup mode accepted so far; a new request must compare greater to proceed, so
     * repeating the same mode is rejected.
     */
    @Volatile
    private var setupMode = PTYSetupMode.NONE

    /**
     * Starts as the Dependent code and is replaced by SetupInfo's cepMode on first success; only
     * Dependent mode forwards events to applog.
     */
    @Volatile
    private var cepMode = PTYCepMode.Dependent.code

    /**
     * setupLock keeps one asyncSetupNew running at a time; onSetupResult releases setupDone and
     * asyncSetupNew acquires it, pairing each setup with its own result.
     */
    val setupLock = ReentrantLock()
    val setupDone = Semaphore(0)

    /**
     * Before the first successful setup no native connection is tried; the callback gets an
     * "error" state instead.
     */
    override fun connectSocket(socketURL: String, stateCallback: PTYSocketStateCallback) {
        if (coreReady) {
            PitayaNativeInstance.connectSocket(socketURL, stateCallback)
        } else {
            stateCallback.onSocketStateChange("error", "You can't connect socket before host setup!")
        }
    }

    override fun getAid(): String? {
        return aid
    }

    /**
     * Checks and runtime init run on the caller's thread under syncLock, and the rest runs on a
     * new thread; the result arrives only through callback. Each rejection below calls back at
     * once with an INIT error.
     */
    override fun hostSetupNew(
        context: Context,
        ptySetupInfo: PTYSetupInfo,
        callback: PTYSetupCallback?,
        injectAbility: InjectAbility?,
        provideAppLog: Boolean,
    ) {
        PitayaLogger.d("PitayaInstance", "Enter hostSetupNew mode = ${ptySetupInfo.setupMode}")
        synchronized(syncLock) {
            // Example: with Lite already accepted, a second Lite request fails this test and falls
            // to the else branch as a multi-times initialisation.
            if (ptySetupInfo.setupMode > setupMode) {
                // A failed earlier setup blocks any retry, even one with a higher mode.
                if (setupFailed) {
                    callback?.onResult(
                        false,
                        PTYError(
                            errorCode = PTYErrorCode.INIT.code,
                            subCode = PTYErrorCode.INIT.code,
                            message = "Host has setup failed. Skip",
                        )
                    )
                    return
                }
                // The crash mark file, written by the crash callback registered in onSetupResult,
                // stops Lite setup until a Normal setup result removes it.
                if (ptySetupInfo.setupMode == PTYSetupMode.Lite && isLiteModeFused(context)) {
                    PitayaLogger.e("PitayaInstance", "Lite mode fuse")
                    callback?.onResult(
                        false, PTYError(
                            errorCode = PTYErrorCode.INIT.code,
                            subCode = PTYErrorCode.INIT.code,
                            message = "Lite mode fuse"
                        )
                    )
                    return
                }
                // setupMode is raised before the async work starts, so a concurrent call with the
                // same mode is rejected even if this setup later fails.
                setupMode = ptySetupInfo.setupMode
                val setupInfoInner = SetupInfo(context, ptySetupInfo)
                SetupInfoRecorder.record(setupInfoInner)

                // Context, logger and executors are set up here once, synchronously, before the
                // setup thread starts.
                initRuntime(context, setupInfoInner, injectAbility)

                // SetupRunnable calls asyncSetupNew, which can block on setupLock behind an
                // earlier setup and then on setupDone, which is why it runs on its own thread.
                val innerSetupThread = Thread(
                        SetupRunnable(
                                setupInfoInner,
                                this,
                                ptySetupInfo,
                                callback,
                                context,
                                injectAbility,
                                provideAppLog
                        ),
                        "pty-setup"
                )
                innerSetupThread.start()
            } else {
                PitayaLogger.i("PitayaInstance", "${ptySetupInfo.aid} Initialization PitayaHostDefault multi-times")
                callback?.onResult(
                    false, PTYError(
                        errorCode = PTYErrorCode.INIT.code,
                        subCode = PTYErrorCode.INIT.code,
                        message = "Initialization multi-times"
                    )
                )
            }
        }
    }

    /**
     * Forwards to applog only in Dependent cep mode, and only when ApplogProvider has an instance.
     */
    private fun reportApplog(eventName: String, args: String?) {
        if (cepMode == PTYCepMode.Dependent.code) {
            val applogAid = ApplogProvider.getApplog()
            if (applogAid != null) {
                applogAid.reportEvent(eventName, args)
            }
        }
    }

    /**
     * reported=false means the event still needs checking: only natively registered names are
     * sent, and each is forwarded to applog first. reported=true sends straight to native, with no
     * registration check and no applog. Nothing is dispatched before coreReady or while events are
     * locally disabled.
     */
    private fun dispatchEvent(event: PTYApplogEvent, reported: Boolean) {
        if (!coreReady || LocalSwitchConfig.isEventDisabled()) {
            return
        }
        if (!reported) {
            if (PitayaNativeInstance.isEventRegistered(event.eventName)) {
                reportApplog(event.eventName, event.args)
                PitayaNativeInstance.sendEvent(
                    event.eventName,
                    event.args,
                    event.timestamp,
                    event.type.code
                )
            }
        } else {
            PitayaNativeInstance.sendEvent(
                event.eventName,
                event.args,
                event.timestamp,
                event.type.code
            )
        }
    }

    /**
     * Runs on the "pty-setup" thread. Monitor init, submodule loading and one-time third-party
     * setup all come before core setup, and an error from third-party setup marks the instance
     * failed before any core is built.
     */
    fun asyncSetupNew(
            context: Context,
            info: SetupInfo,
            ptySetupInfo: PTYSetupInfo,
            injectAbility: InjectAbility?,
            callback: PTYSetupCallback?,
            provideAppLog: Boolean
            ) {
        PitayaLogger.d("PitayaInstance", "Enter asyncSetupNew mode = ${ptySetupInfo.setupMode}")
        // Held until setupDone is acquired or setup ends early.
        setupLock.lock()
        try {
            // Checked after taking setupLock, so this call sees a failure recorded by a setup that
            // ran just before it.
            if (setupFailed) {
                callback?.onResult(
                    false,
                    PTYError(
                        errorCode = PTYErrorCode.INIT.code,
                        subCode = PTYErrorCode.INIT.code,
                        message = "Host has setup failed. Skip",
                    )
                )
                setupLock.unlock()
                return
            }
            PitayaLogger.d("PitayaInstance", "Run asyncSetupNew mode = ${ptySetupInfo.setupMode}")
            // Initialises the Monitor service, if one is registered, before any submodule or
            // third-party work.
            PitayaInnerServiceProvider.getService(Monitor::class.java)?.init(ptySetupInfo, "YOUR_MONITOR_AID", "2.10.0.i18ntob-rc.37", context, "0", "https://telemetry.example/monitor/appmonitor/v2/settings", "https://telemetry.example/monitor/collect/")
            loadSubModules(context, info, injectAbility)
            // Returns null on success or when setup already ran; an error, such as init disabled
            // by local config, fails the instance for good.
            val error = setupThirdPart(context, info, ptySetupInfo, injectAbility)
            if (error != null) {
                setupFailed = true
                callback?.onResult(false, error)
                setupLock.unlock()
                return
            }

            // The else branch is reached only after a successful first setup, because a failed
            // first result sets setupFailed and returns above. The cast relies on the core that
            // onSetupResult injected into CoreProviderDefaultImpl.
            val core =
                    if (!setupOnce) {
                        CoreDefaultImpl(true, info.aid)
                    } else {
                        CoreProviderDefaultImpl.getCore(info.aid) as CoreDefaultImpl
                    }
            // Wraps the caller's callback so every core result goes through onSetupResult, which
            // also releases setupDone.
            val hostCallback = object : PTYSetupCallback {
                override fun onResult(success: Boolean, e: PTYError?) {
                    PitayaLogger.i("PitayaInstance", "Host setup onResult $success")
                    onSetupResult(context, info, callback, provideAppLog, core, success, e)
                }
            }
            PitayaLogger.i("PitayaInstance", "Host setup for aid ${info.aid}")
            core.setupInternal(info, hostCallback)
            // Blocks until onSetupResult releases setupDone; only then can the next queued setup
            // take setupLock.
            setupDone.acquire()
            setupLock.unlock()
        } catch (e: Throwable) {
            if (setupLock.isHeldByCurrentThread) {
                setupLock.unlock()
            }
            throw e
        }
    }

    /**
     * Runs at most once per instance, from hostSetupNew under syncLock. Executors are sized
     * pyConcurrency + 1, so a pyConcurrency of 3 gives 4.
     */
    private fun initRuntime(context: Context, info: SetupInfo, injectAbility: InjectAbility?) {
        if (runtimeInit) {
            return
        }
        runtimeInit = true

        ContextHolder.init(context)
        // Logger init comes after ContextHolder.init because initLogger reads the context back
        // from ContextHolder.
        initLogger(info)
        ThreadManager.setExecutors(
            injectAbility?.executorProvider,
            info.pyConcurrency + 1
        )
    }

    /**
     * Runs at most once, under setupLock. Returns an INIT error with subCode 0 when local config
     * disables init; otherwise it wires network, hardware, adapters and the native logger and
     * returns null.
     */
    private fun setupThirdPart(
        context: Context,
        info: SetupInfo,
        ptySetupInfo: PTYSetupInfo,
        injectAbility: InjectAbility?
    ): PTYError? {
        if (thirdPartSetup) {
            return null
        }
        thirdPartSetup = true

        PitayaLogger.i("PitayaInstance", "Setup thirdPart for aid ${info.aid}")

        ThirdComponentInitializer.init(context)

        LocalSwitchConfig.load()
        if (LocalSwitchConfig.isInitDisabled()) {
            PitayaLogger.i("PitayaInstance", "Init is disabled by configuration")
            return PTYError(
                errorCode = PTYErrorCode.INIT.code,
                subCode = 0,
                message = "Init is disabled by configuration"
            )
        }

        NetworkCommon.init(
            context,
            info.aid,
            info.settingsCallback,
            injectAbility?.networkClient,
            injectAbility?.networkOption
        )

        Hardware.init()

        // The same adapter instance is given to both CoreDefaultImpl and the native layer.
        val adapter = DefaultAdapter()

        CoreDefaultImpl.setAdapter(adapter)

        PitayaNativeInstance.setAdapters(
            adapter,
            DefaultMigrationAdapter
        )

        // The native logger is bridged only when the active printer is a BDLogPrinter; initLogger
        // creates one only when the alog switch is on.
        val printer = PitayaLogger.logImpl
        if (printer is BDLogPrinter) {
            PitayaNativeInstance.setNativeLogger(printer.nativeImpl, printer.nativeFunc)
        }
        return null
    }

    /**
     * Hands SubModuleLoader a fixed module list and info.flEnable; each library goes through
     * SoLoaderAdapter, so an injected soLoader takes precedence over the system loader.
     */
    private fun loadSubModules(context: Context, info: SetupInfo, injectAbility: InjectAbility?): PTYError? {
        val soLoader = SoLoaderAdapter(injectAbility)
        val modules = listOf(
            "min_py", "min_py_op", "py_vm", "nn", "dt", "fl", "cv", "cv_numpy", "numpy",
            "debug", "tvm", "ue", "pnn", "nativeml", "ttnativeml", "cep"
        )
        PitayaLogger.d("PitayaInstance", "loadSubModules start: modules: $modules")
        SubModuleLoader.loadSubModules(soLoader, info.flEnable, context, modules)
        PitayaLogger.d("PitayaInstance", "loadSubModules finish ")
        return null
    }

    /**
     * Called through the host callback built in asyncSetupNew. Global wiring happens only for the
     * first result. After that, every result notifies watchers on success, clears the crash mark
     * in Normal mode, calls back and releases setupDone, which asyncSetupNew is waiting on.
     */
    fun onSetupResult(
        context: Context,
        info: SetupInfo,
        callback: PTYSetupCallback?,
        provideAppLog: Boolean,
        core: CoreDefaultImpl,
        success: Boolean,
        e: PTYError?
    ) {
        PitayaLogger.d(
            "PitayaInstance",
            "Enter afterSetupResult hasSetupOnce = $setupOnce setupMode = ${info.setupMode} success = $success"
        )
        // Only the first result, success or failure, decides between coreReady and setupFailed;
        // later results are just logged.
        if (!setupOnce) {
            setupOnce = true
            PitayaLogger.d(
                "PitayaInstance",
                "Host setup finish setupMode = ${info.setupMode} success = $success"
            )
            ApplicationLifecycleWatcher.addWatcher(Watcher)
            ProcessEventWatcher.handleTemporaryPauseProcessEvent()
            if (success) {
                // coreReady is set before the wiring below, so events replayed from the applog
                // cache further down pass dispatchEvent's check.
                coreReady = true

                // Registering the core here lets a later asyncSetupNew fetch it from
                // CoreProviderDefaultImpl instead of creating a new one.
                CoreProviderDefaultImpl.injectHost(info.aid, core)
                aid = info.aid
                cepMode = info.cepMode
                DelegateCoreProvider.setRealProvider(CoreProviderDefaultImpl)

                val featureStore = PTYFeatureStoreInstance.featureStore
                (featureStore as AndroidFeatureStore).setInnerFeatureStore(
                    PTYFeatureStore
                )

                CoreDefaultImpl.setWorkQueueReportSize(
                    getWorkQueueReportSize(info)
                )

                DelegateCoreEventReport.setMMonitor(HostEventReporter())
                DelegateCoreEventReport.onReady()

                // Events cached before setup are replayed through dispatchEvent as unreported, so
                // each one is checked against native registration.
                PitayaProxy.processApplogCache(object : PTYApplogImplCallback {
                    override fun onEvent(event: PTYApplogEvent) {
                        dispatchEvent(event, false)
                    }
                })

                PitayaProxy.setEventVerify(EventValidator())

                // When the host does not provide applog, feature events come from the
                // FeatureEventProducer instead, registered under the callback's hash code.
                if (!provideAppLog) {

                    val callback = object : FeatureEventCallback {

                        override fun onEvent(eventName: String, args: String?) {
                            dispatchEvent(PTYApplogEvent(eventName, args, PTYApplogEventType.NORMAL), false)
                        }
                    }
                    PitayaInnerServiceProvider.getService(FeatureEventProducer::class.java)
                            ?.registerCallback(callback.hashCode().toLong(), callback)
                }

                // Runs when crash info is collected: it writes the crash mark, then adds each
                // native diagnostic that is non-null, plus the SDK build version.
                val callback = object : CrashExtraInfoCallback {
                    override fun getCrashExtraInfo(): Map<String, String> {
                        // After a crash the mark makes the next lite mode setup fail fast
                        createLiteModeMark(context)
                        val data = mutableMapOf<String, String>()
                        PitayaNativeInstance.getRecentRunPack()?.let {
                            data["pitaya_recent_run_pack"] = it
                        }
                        PitayaNativeInstance.getExecutorStack()?.let {
                            data["pitaya_executor_stack"] = it
                        }
                        PitayaNativeInstance.getExecutorCrashInfo()?.let {
                            data["pitaya_executor_crash_info"] = it
                        }
                        PitayaNativeInstance.getExecutorFatal()?.let {
                            data["pitaya_executor_fatal"] = it
                        }
                        data["pitaya_sdk_build_ver"] = "2.10.0.i18ntob-rc.37"
                        PitayaLogger.d("PitayaInstance", "getUserData: $data")
                        return data
                    }
                }
                // The same callback is registered under keys 0 and 1.
                PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)?.registerCallback(0, callback)
                PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)?.registerCallback(1, callback)

                // The plugin version tag is added only when info carries one.
                info.pluginVersion?.let {
                    PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)?.addCustomTag("pitaya_plugin_version", it)
                }
                PitayaInnerServiceProvider.getService(CrashInfoCollector::class.java)?.addCustomTag("pitaya_sdk_build_ver", "2.10.0.i18ntob-rc.37")
            } else {
                // A failed first result makes setupFailed sticky, so no later setup is attempted.
                setupFailed = true
            }
        } else {
            PitayaLogger.d(
                "PitayaInstance",
                "Host setup finish setupMode = ${info.setupMode} success = $success"
            )
        }

        // Watchers hear of every successful result, not only the first, so a later setup with
        // another mode notifies its own watcher.
        if (success) {
            notifyHostSetup(info.setupMode)
        }
        // Any Normal-mode result, even a failed one, removes the crash mark and re-enables Lite
        // setup.
        if (info.setupMode == PTYSetupMode.Normal.code) {
            removeLiteModeMark(context)
        }
        callback?.onResult(success, e)
        // Must stay last: asyncSetupNew holds setupLock until this release, so skipping it would
        // keep every later setup waiting.
        setupDone.release()
    }

    /**
     * Maps the int setup mode to the Lite or Normal watcher; any other code is only logged.
     */
    private fun notifyHostSetup(mode: Int) {
        if (mode == PTYSetupMode.Lite.code) {
            PitayaLogger.i("PitayaInstance", "Notify lite host setup")
            LiteHostSetupWatcher.onLiteHostSetup()
        } else if (mode == PTYSetupMode.Normal.code) {
            PitayaLogger.i("PitayaInstance", "Notify normal host setup")
            HostSetupWatcher.onHostSetup()
        } else {
            PitayaLogger.e("PitayaInstance", "unexpected setup mode: $mode")
        }
    }

    /**
     * Reads the alog setting JSON: {"rst":{"enabled":true,"level":3}} gives BDLogPrinter(3). Bad
     * JSON or a missing "rst" gives enabled false and no printer. An "rst" without "level" gives
     * level 0, since optInt defaults to 0.
     */
    private fun initLogger(info: SetupInfo) {
        val alogInfo = info.getSettings(
            "pitaya_general_settings.content.pitaya_global.alog",
            6
        )
        val logSwitch = runCatching {
            JSONObject(alogInfo).optJSONObject("rst")?.optBoolean("enabled") ?: false
        }.getOrDefault(false)

        val level = runCatching {
            JSONObject(alogInfo).optJSONObject("rst")?.optInt("level") ?: 7
        }.getOrDefault(7)

        val logPrinter = if (logSwitch) {
            BDLogPrinter(level)
        } else {
            null
        }

        // PitayaLogger.init is skipped when ContextHolder holds no context.
        ContextHolder.getContext()?.let { PitayaLogger.init(logPrinter, it) }
    }

    /**
     * The mark lives under filesDir at Pitaya/CFG/CRASH_MODE_MARK; its existence alone is the
     * signal, and the file stays empty.
     */
    private fun getCrashModeMarkPath(context: Context): String {
        return "${context.filesDir?.absolutePath}/Pitaya/CFG/CRASH_MODE_MARK"
    }

    private fun isLiteModeFused(context: Context): Boolean {
        return File(getCrashModeMarkPath(context)).exists()
    }

    /**
     * createNewFile throws if the Pitaya/CFG directory does not exist; the exception is logged and
     * no mark is written.
     */
    fun createLiteModeMark(context: Context) {
        try {
            val file = File(getCrashModeMarkPath(context))
            file.createNewFile()
        } catch (e: Exception) {
            PitayaLogger.e("PitayaInstance", "Create lite mode mark with exception. ${e.message}")
        }
    }

    /**
     * Called for every Normal-mode result; deletes the mark only if it exists.
     */
    private fun removeLiteModeMark(context: Context) {
        val file = File(getCrashModeMarkPath(context))
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Parses the "rst" value as an int: {"rst":"250"} gives 250, and a missing "rst" gives 100
     * through optString's default. Bad JSON or a non-numeric value also falls back to 100.
     */
    private fun getWorkQueueReportSize(info: SetupInfo): Int {
        val settingsReport = info.getSettings(
            "pitaya_general_settings.content.pitaya_global.work_queue_report_size",
            2
        )

        val workQueueReportSize = runCatching {
            JSONObject(settingsReport).optString("rst", "100").toInt()
        }.getOrDefault(100)

        return workQueueReportSize
    }
}
