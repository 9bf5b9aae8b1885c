/*
 * Relays a quick login done with a verification code. Success reports ready, notifies the service
 * and closes the trace for taskId. Failure passes the SDK error code to the caller, logs it and
 * closes the trace with that code.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.sdk.account.a.a.d

internal class QuickLoginListener(
    private val callback: SimpleCallback?,
    private val service: AccountServiceImpl,
    private val taskId: Int
) : com.bytedance.sdk.account.g.b.a.a_2() {
    override fun a(response: d<com.bytedance.sdk.account.g.a.d>?) {
        callback?.onReady()
        service.notifyLoginSuccess()

        SceneTraceManager.finishTrace(taskId)
    }

    override fun a(response: d<com.bytedance.sdk.account.g.a.d>?, error: Int) {
        // A null message reaches the callback as an empty string, but the log and the trace
        // receive null.
        val errorMsg = response?.n?.c
        callback?.onError(error, errorMsg.orEmpty())
        Logger2.e("AccountServiceImpl", "quickLoginWithCode onError errorCode=$error errorMsg=$errorMsg")

        SceneTraceManager.finishTraceWithError(taskId, error, errorMsg)
    }
}
