/*
 * Reads a status code out of each transport response body by reflection and, for codes in
 * invalidCodes, opens the login flow through AccountService. A timestamp in the companion object,
 * guarded by a lock on that companion, limits this to once per 5 seconds across all instances. The
 * user-info endpoint never triggers it. Any failure, such as a body without a statusInfo field, is
 * logged and swallowed.
 */
package com.bytedance.edu.tutor.network

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.transport.TransportCallResult
import com.bytedance.rpc.transport.TransportRequest
import com.bytedance.rpc.transport.TransportResultInterceptor
import com.ss.android.agilelogger.ALog

class LoginInvalidInterceptor: TransportResultInterceptor {
    private val invalidCodes =
        setOf(10016, 10019, 10022)

    companion object {
        private var lastGotoLoginTime = 0L
    }

    override fun onTransportResult(
        result: TransportCallResult,
        request: TransportRequest
    ) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field inherited from a
            // superclass throws and lands in the catch below.
            val statusFiledObj = result.body::class.java.getDeclaredField("statusInfo")
            statusFiledObj.isAccessible = true
            val statusInfo = statusFiledObj.get(result.body)
            val codeFiledObj = statusInfo::class.java.getDeclaredField("statusCode")
            codeFiledObj.isAccessible = true
            // A code that is not an Int becomes null, which invalidCodes never contains, so no
            // redirect follows.
            val code = codeFiledObj.get(statusInfo) as? Int

            var goLogin = false
            synchronized(LoginInvalidInterceptor) {
                val interval = System.currentTimeMillis() - lastGotoLoginTime
                // 获取用户信息接口不触发跳转登录
                val reg = request.url
                // For example, a 10019 arriving 3000 ms after the last redirect is ignored, while
                // one arriving 6000 ms after it records the new time and redirects.
                if (interval > 5000 && invalidCodes.contains(code) && !reg.contains("/hippo/turing/user/v1/register/get_user_info")) {
                    Logger2.error("LoginInvalidInterceptor", "Server接口登录错误码 code=${code} interval=$interval")
                    lastGotoLoginTime = System.currentTimeMillis()
                    goLogin = true
                }
            }
            // gotoLogin runs outside the lock, so other responses are not held while the login
            // flow starts.
            if (goLogin) {
                getService<AccountService>()?.gotoLogin()
            }
        } catch (e: Throwable) {
            ALog.e("LoginInvalidInterceptor", e.message)
        }
    }
}
