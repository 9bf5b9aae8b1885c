/*
 * Relays the result of a one-key login to the caller, the service and the scene trace for taskId.
 * Success reports ready, notifies the service and closes the trace. Failure reports to the caller,
 * logs the error and closes the trace with it.
 */
package com.bytedance.edu.tutor.account

import android.app.Application
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.sdk.account.platform.a.b_2

internal class KeyLoginListener(
    private val callback: SimpleCallback?,
    private val service: AccountServiceImpl,
    private val taskId: Int,
    application: Application
) : com.bytedance.sdk.account.platform.l(application) {

    override fun a(response: com.bytedance.sdk.account.a.d.c_2?) {
        callback?.onReady()
        service.notifyLoginSuccess()

        SceneTraceManager.finishTrace(taskId)
    }

    override fun b(errorResult: b_2?) {
        val errorMsg = errorResult?.d
        // c is parsed as an integer for the log and the trace, so "abc" or null becomes -1.
        val errorCode = errorResult?.c?.toIntOrNull() ?: -1
        // 回调时错误码固定为 0，实际错误码只用于日志和链路监控
        callback?.onError(0, errorMsg.orEmpty())
        Logger2.e("AccountServiceImpl", "onKeyLogin onLoginError errorCode=$errorCode errorMsg=$errorMsg")

        SceneTraceManager.finishTraceWithError(taskId, errorCode, errorMsg)
    }
}
