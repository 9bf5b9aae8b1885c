/*
 * Holds the IM token in memory and in ImTokenStore, and fetches it from BrisaBexApiService on a
 * Default-dispatcher coroutine. Each fetch job waits for a device id, calls the API, stores the
 * token and hippo user id, and schedules its own retry on failure. clearAndRequestToken cancels
 * any running job and wipes stored state before starting a new one. setToken notifies listeners of
 * each new non-empty token on the calling thread.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.utils.HippoAccountStore
import com.bytedance.edu.tutor.utils.ImTokenStore
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.ai_tutor.api.kotlin.GetImTokenRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object IMTokenManager {

    private val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(
        CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.e("IMTokenManager", "uncaught coroutine exception", exception)
        }
    }

    private val scope by lazy { CoroutineScope(Dispatchers.Default + exceptionHandler) }

    // 账号 token
    private var token: String? = null
    /**
     * Returns the in-memory value when it is non-null, otherwise the persisted one; the empty
     * string set by clearAndRequestToken is not null, so it is returned as is.
     */
    fun getToken(): String {
        return token ?: ImTokenStore.imToken.orEmpty()
    }

    /**
     * Persists and notifies only for a non-empty token that differs from the current one, but
     * always keeps the argument in memory, null or empty included.
     */
    fun setToken(token: String?) {
        if (!token.isNullOrEmpty() && token != this.token) {
            ALog.i("IMTokenManager", "set token")
            ImTokenStore.imToken = token
            notifyListeners(token)
        }
        this.token = token
    }

    /**
     *  异步请求 Token，请求成功后会更新本地保存的 token
     */
    fun requestToken() {
        requestTokenFromServer()
    }

    private val listeners : MutableSet<(String) -> Unit> = mutableSetOf()

    fun addTokenListener(callback: (String) -> Unit) {
        listeners.add(callback)
    }

    private fun notifyListeners(token: String) {
        listeners.forEach { it.invoke(token) }
    }

    private var requestJob: Job? = null
    private var currentRetryCount = 0
    private fun requestTokenFromServer(delay: Long? = null) {
        // Only one fetch runs at a time; a call made while a job is active is dropped.
        if (requestJob?.isActive == true) return

        requestJob = scope.launch {
            // The device-id wait is capped at 5000 ms; on timeout the request goes ahead anyway.
            withTimeoutOrNull(5000) { awaitDeviceId() }

            delay?.let {
                if (it > 0) delay(it)
            }

            val request = GetImTokenRequest(bizParams = BizParams(
                bizAppId = getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 520947L,
                bizScenes = BizScenes.Unknown.value.toLong()
            ))

            val isSuccess = runCatching {
                val result = BrisaBexApiService.getImTokenSync(request)
                // A job that clearAndRequestToken cancelled during the blocking call drops its
                // result and leaves requestJob, which may hold the next job, alone.
                if (!isActive) return@launch
                // The token is applied only when orNoEmpty accepts it, and the same check below
                // decides whether the attempt counts as a success.
                if (RichTextChecker.orNoEmpty(result.token)) {
                    setToken(result.token)
                }

                if (result.hippoUserId != 0L) {
                    HippoAccountStore.uid = result.hippoUserId
                }
                RichTextChecker.orNoEmpty(result.token)
            }.onFailure {
                ALog.e("IMTokenManager", "request token fail", it)
            }.getOrNull()

            // The same holds for a cancelled job whose call failed.
            if (!isActive) return@launch
            // Cleared before scheduling the retry, otherwise the guard at the top would see this
            // still-active job and drop the retry.
            requestJob = null
            // 失败时最多重试 6 次，间隔在 1s 和 2s 之间交替
            if (isSuccess != true && currentRetryCount < 6) {
                currentRetryCount += 1
                // After the first failure the count is 1, giving 2000 ms; after the second it is
                // 2, giving 1000 ms, and so on.
                val nextDelay = (currentRetryCount % 2 + 1) * 1000L
                ALog.d("IMTokenManager", "request token retry: $currentRetryCount, delay=${nextDelay}ms")
                requestTokenFromServer(nextDelay)
            } else {
                // Reached on success or once six retries are used up, so a later request starts
                // with a fresh retry budget.
                currentRetryCount = 0
            }
        }
    }

    // 设备 ID 为空或为 "0" 时，等待埋点服务回调后再继续
    private suspend fun awaitDeviceId() {
        // A missing AppInfoService counts as ready, so no wait happens without it.
        getService<AppInfoService>()?.getDeviceId().let {
            if (it == null || (it.isNotEmpty() && it != "0")) return
        }

        // Resumes on the first tracker data callback; if the tracker service is missing, nothing
        // resumes and only the 5000 ms timeout ends the wait.
        suspendCancellableCoroutine<Unit> { continuation ->
            val listener = object : DataListener {
                override fun onDataChanged(ssid: String?, idStr: String?, firstTime: Boolean?) {
                    super.onDataChanged(ssid, idStr, firstTime)
                    continuation.resume(Unit)
                    getService<IBdTrackerService>()?.unregisterDataListener(this)
                }
            }

            getService<IBdTrackerService>()?.registerDataListener(listener)

            continuation.invokeOnCancellation {
                getService<IBdTrackerService>()?.unregisterDataListener(listener)
            }
        }
    }

    fun clearAndRequestToken(requestImmediately: Boolean) {
        requestJob?.cancel()
        requestJob = null
        currentRetryCount = 0
        ImTokenStore.clearAll() // 清除本地存储的所有token相关信息
        setToken("") // 清空内部token
        // Both paths start a fresh job; the true branch waits 1000 ms before fetching, while the
        // false branch fetches without delay.
        if (requestImmediately) {
            requestTokenFromServer(1000L)
        } else {
            requestToken()
        }
    }

    /**
     * 清除 token 后重新请求一次
     */
    fun refreshToken() {
        clearAndRequestToken(false)
    }


}
