/*
 * Fetches a visitor odin id and limit configuration from the server for users who are not logged
 * in, saves them in VisitorStore, and notifies the account service and
 * VisitorModeServiceImplInternal when they change. loadConfig starts a loop of up to three
 * attempts on an IO scope. checkAndRetry later launches a single attempt if no id arrived. Both
 * paths call requestServer and share the job field, and each launches only when that job is
 * missing or inactive. reset clears the saved id and cancels the running job.
 */
package com.bytedance.edu.tutor.account

import android.os.SystemClock
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.coroutine.logIfEnabled
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.utils.VisitorStore
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_register.kotlin.GetOdinIdRequest
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class VisitorModeConfigRepo(private val accountService: AccountServiceImpl) {

    companion object {
        private const val TAG = "VisitorModeConfigRepo"
    }

    /**
     * Logs any exception that escapes a launched coroutine instead of passing it to the thread's
     * default handler.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.e(TAG, "coroutine uncaught error", exception)
        }
    }
    // A supervisor job: one failed call must not cancel the scope for all later ones.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    /**
     * The running request coroutine, set to null by the coroutine itself when it finishes.
     * loadConfig and checkAndRetry read it so they do not start a second one.
     */
    var job: Job? = null

    /**
     * elapsedRealtime in ms of the latest requestServer attempt that passed the login check. It
     * stays 0 until then, so the first checkAndRetry sees a gap larger than a minute.
     */
    private var lastRequestTime = 0L
    private var versionChecked = false
    /**
     * Set by loadConfig and cleared by reset. checkAndRetry does nothing while it is false.
     */
    private var loadRequested = false

    fun getSavedOdinId() = VisitorStore.instance.getOdinId()

    fun setSavedOdinId(odinId: Long) {
        VisitorStore.instance.setOdinId(odinId)
    }

    fun reset() {
        // A saved 0 means no id; requestServer never stores 0.
        setSavedOdinId(0)
        loadRequested = false
        val job = job
        if (job != null) {
            job.logIfEnabled("")
            job.cancel()
        }
    }

    //检查一下是否有上次的启动版本，如果不同的话，清空
    fun checkAppVersion() {
        if (versionChecked) return
        versionChecked = true
        val cachedVersion = VisitorStore.instance.getVisitorVersion()
        // versionChecked is already true here, so a missing AppInfoService means the check is
        // skipped for this instance's lifetime.
        val appInfo = getService<AppInfoService>() ?: return
        val versionCode = appInfo.getVersionCode()
        if (cachedVersion != versionCode) {
            VisitorStore.instance.clearVisitorKeys()
            VisitorStore.instance.setVisitorVersion(versionCode)
        }
    }

    fun loadConfig() {
        ALog.d(TAG, "call loadConfig")
        if (accountService.isLogin()) {
            return
        }
        loadRequested = true
        val preJob = job
        if (preJob == null || !preJob.isActive) {
            job = scope.launch {
                // Each attempt waits 2 s first and the loop stops at the first success. For
                // example, fail, fail, succeed makes three requests after about 6 s of delays.
                var retryRemaining = 3
                var success = false
                while (retryRemaining > 0 && !success) {
                    delay(2_000)
                    success = requestServer()
                    retryRemaining--
                }
                // Clearing the field lets later calls launch a new coroutine.
                job = null
            }
        }
    }

    suspend fun requestServer(): Boolean {
        if (accountService.isLogin()) {
            return true
        }
        // Stamped before the device id wait, so checkAndRetry measures from the start of this
        // attempt even when it times out.
        lastRequestTime = SystemClock.elapsedRealtime()
        // Waits at most 5 s for a device id. On timeout requestServer returns false.
        withTimeoutOrNull(5_000) {
            awaitDeviceId()
        } ?: return false
        val request = GetOdinIdRequest(true)
        // An exception from the RPC is logged and turned into a false result.
        val response = runCatching {
            UserApiService.getOdinIdSync(request)
        }.onFailure {
            ALog.e(TAG, "get response error", it)
        }.getOrNull() ?: return false
        // A non-zero status leaves the saved id and config untouched.
        if (response.statusInfo.statusCode != 0) {
            return false
        }
        val configChanged: String?
        val odinId = response.odinId
        val limitConf = response.visitorConf?.limitConf
        // The config is compared as a JSON string with the stored one. A null config counts as a
        // change whenever the stored data is not null.
        configChanged = limitConf?.let { GsonFactory.toJson(it) }
        ALog.i(TAG, "load success:$odinId, $limitConf")
        val originChanged = configChanged != VisitorStore.instance.getOriginData()
        // Store writes and change notifications run on the main thread.
        withContext(Dispatchers.Main) {
            if (odinId != 0L && odinId != getSavedOdinId()) {
                setSavedOdinId(odinId)
                accountService.notifyOdinIdChanged(odinId)
            }
            if (originChanged) {
                VisitorStore.instance.setOriginData(configChanged)
                VisitorModeServiceImplInternal.notifyConfigChanged(limitConf)
            }
        }
        // Success needs both a config and a positive id. For example, id 42 without limitConf
        // returns false, so the loadConfig loop tries again.
        return limitConf != null && odinId.toLong() > 0
    }

    /**
     * Returns at once when AppInfoService is missing or a device id exists. Otherwise it suspends
     * until the tracker reports a data change.
     */
    private suspend fun awaitDeviceId() {
        val appInfoService = getService<AppInfoService>() ?: return
        val deviceId = appInfoService.getDeviceId()
        if (deviceId.isEmpty() || deviceId == "0") {
            suspendCancellableCoroutine<Unit> { con ->
                val dataListener = object : DataListener {
                    override fun onDataChanged(
                        oldId: String?,
                        newId: String?,
                        isInfoChanged: Boolean?
                    ) {
                        super.onDataChanged(oldId, newId, isInfoChanged)
                        // Any data change resumes the wait; newId is not checked.
                        con.resume(Unit)
                        getService<IBdTrackerService>()?.unregisterDataListener(this)
                    }
                }
                getService<IBdTrackerService>()?.registerDataListener(dataListener)
                // When requestServer's timeout cancels the wait, the listener is removed.
                con.invokeOnCancellation {
                    getService<IBdTrackerService>()?.unregisterDataListener(dataListener)
                }
            }
        }
    }

    fun checkAndRetry() {
        if (!loadRequested || getSavedOdinId() != 0L || accountService.isLogin()) {
            return
        }
        val requestExpired = SystemClock.elapsedRealtime() - lastRequestTime
        // For example, last request at 10,000 ms and now 75,000 ms gives 65,000 > 60,000, so one
        // single attempt is launched with no retry loop.
        if (requestExpired > 60_000) {
            if (job?.isActive != true) {
                job = scope.launch {
                    requestServer()
                    job = null
                }
            }
        }
    }

}
