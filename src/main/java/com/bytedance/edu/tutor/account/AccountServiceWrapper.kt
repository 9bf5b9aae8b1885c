/*
 * Convenience wrappers over AccountService, plus extension functions that turn its callbacks into
 * flows. Each wrapper looks the service up in the service manager; if the lookup fails, it logs
 * the failure, reports it to the crash reporter, and then does nothing or returns false or null.
 * The two observe functions register a callback when a collector starts and unregister it when
 * collection stops. The monitor functions collect those flows in the given lifecycle or coroutine
 * scope. awaitLogin opens the login UI and suspends until that UI reports a result or closes.
 */
package com.bytedance.edu.tutor.account

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.coroutine.ContinuationUtils
import com.bytedance.edu.tutor.log.Logger2
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @desc：AccountService 中部分方法的便捷调用
 */
object AccountServiceWrapper {

    /**
     * 账号是否已登录
     */
    fun isLogin(): Boolean {
        // A missing service is not fatal: it is logged and reported, and the method then returns
        // false.
        val service = com.bytedance.news.common.service.manager.d.a(AccountService::class.java) as AccountService?
        if (service == null) {
            val message = "Fail to get service: " + AccountService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        return service?.isLogin() ?: false
    }

    /**
     * 监听账号状态变更
     */
    fun monitorAccountChanged(
        lifecycleOwner: LifecycleOwner,
        scene: List<String>?,
        block: suspend (AccountState) -> Unit
    ) {
        val service = com.bytedance.news.common.service.manager.d.a(AccountService::class.java) as AccountService?
        if (service == null) {
            val message = "Fail to get service: " + AccountService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        // Collection is tied to lifecycleScope, so it stops and the callback is unregistered when
        // the owner is destroyed.
        service?.observeLoginState(scene)?.onEach { block(it) }?.launchIn(lifecycleOwner.lifecycleScope)
    }
    /**
     * 监听账号状态变更
     */
    fun monitorAccountChanged(
        coroutineScope: CoroutineScope,
        scene: List<String>?,
        block: suspend (AccountState) -> Unit
    ) {
        val service = com.bytedance.news.common.service.manager.d.a(AccountService::class.java) as AccountService?
        if (service == null) {
            val message = "Fail to get service: " + AccountService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        service?.observeLoginState(scene)?.onEach { block(it) }?.launchIn(coroutineScope)
    }

    /**
     * Collects the strings emitted by observeAccountDelete in the given scope until that scope is
     * cancelled.
     */
    fun monitorLoginState(
        coroutineScope: CoroutineScope,
        block: suspend (String) -> Unit
    ) {
        val service = com.bytedance.news.common.service.manager.d.a(AccountService::class.java) as AccountService?
        if (service == null) {
            val message = "Fail to get service: " + AccountService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            com.bytedance.crash.f_2.a(message)
        }
        service?.observeAccountDelete()?.onEach(block)?.launchIn(coroutineScope)
    }

    /**
     * 以协程的方式登录，返回null表示用户未成功登录
     */
    suspend fun awaitLogin(): Boolean? {
        // Already logged in returns true at once without showing the login UI. Otherwise the
        // result is null if the service is missing or the login screen closes, or the flag passed
        // to setEnabled.
        return if (isLogin()) {
            true
        } else {
            val accountService =
                com.bytedance.news.common.service.manager.d.a(AccountService::class.java) as AccountService?
            if (accountService == null) {
                val message = "Fail to get service: " + AccountService::class.java.name
                Logger2.e("ServiceManagerWrapper", message)
                com.bytedance.crash.f_2.a(message)
            }
            accountService?.let { service ->
                suspendCancellableCoroutine<Boolean?> { continuation ->
                    val callback = object : DestroyListener {
                        // The login screen closed without a result, so the caller gets null.
                        override fun onDestroy() {
                            ALog.i("awaitLogin", "awaitLogin loginClosed")
                            // Unregistering before resuming stops the service from calling this
                            // callback again after the coroutine has continued.
                            service.unRegisterLoginStateCallback(this)
                            ContinuationUtils.resumeSafely(continuation, null)
                        }

                        // The login flow finished, so the caller gets the reported flag.
                        override fun setEnabled(logIn: Boolean) {
                            ALog.i("awaitLogin", "awaitLogin loginComplete")
                            service.unRegisterLoginStateCallback(this)
                            ContinuationUtils.resumeSafely(continuation, logIn)
                        }
                    }
                    // The callback is registered before gotoLogin so that a result delivered as
                    // soon as the login UI opens is not missed.
                    service.registerLoginStateCallback(callback)
                    service.gotoLogin()

                    // If the waiting coroutine is cancelled, the callback is removed so a later
                    // login event cannot try to resume it.
                    continuation.invokeOnCancellation {
                        ALog.i("awaitLogin", "awaitLogin canceled")
                        service.unRegisterLoginStateCallback(callback)
                    }
                }
            }
        }
    }

}

/**
 * Reads every value from the service at call time; outInfo is passed through unchanged.
 */
fun AccountService.createAccountState(outInfo: String? = null): AccountState {
    return AccountState(
        logged = isLogin(),
        accountInfo = toAccountInfo(),
        outInfo = outInfo,
        additionalInfo = AdditionalInfo(getVisitorUid())
    )
}

fun AccountService.toAccountInfo(): AccountInfo {
    return AccountInfo(
        id = getUid(),
        token = getTTToken(),
        secId = getSecID(),
        region = getRegion(),
        username = getUserName(),
        avatar = getAvatar(),
        grade = getGrade()
    )
}

/**
 * Each collector gets its own callback. The callback receives the service, this producer scope for
 * sending states, and the scopes filter. awaitClose keeps the flow open until the collector
 * cancels, then unregisters the callback.
 */
fun AccountService.observeLoginState(scopes: List<String>?) = callbackFlow<AccountState> {
    val callback = AccountStateCallback(this@observeLoginState, this, scopes)
    registerLoginStateCallback(callback)
    awaitClose {
        unRegisterLoginStateCallback(callback)
    }
}

/**
 * Same register and unregister pattern as observeLoginState, but it emits strings through
 * AccountDeleteChannelCallback.
 */
fun AccountService.observeAccountDelete() = callbackFlow<String> {
    val callback = AccountDeleteChannelCallback(this)
    registerLoginStateCallback(callback)
    awaitClose {
        unRegisterLoginStateCallback(callback)
    }
}
