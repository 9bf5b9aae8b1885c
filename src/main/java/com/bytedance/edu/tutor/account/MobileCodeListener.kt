/*
 * Relays the result of a mobile verification-code request to the caller and closes the scene trace
 * for taskId. It does not notify the service, because no login happens at this step.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.sdk.account.a.a.d
import com.bytedance.sdk.account.g.a.e

internal class MobileCodeListener(
    private val callback: SimpleCallback?,
    private val taskId: Int
) : com.bytedance.sdk.account.g.b.a.b_2() {
    override fun a(response: d<e>?) {
        callback?.onReady()

        SceneTraceManager.finishTrace(taskId)
    }

    override fun a(response: d<e>?, error: Int) {
        // The message from response.n.c becomes empty only for the callback; the log and the trace
        // receive the raw value, which may be null.
        val errorMsg = response?.n?.c
        callback?.onError(error, errorMsg.orEmpty())
        Logger2.e("AccountServiceImpl", "getMobileCode onError errorCode=$error errorMsg=$errorMsg")

        SceneTraceManager.finishTraceWithError(taskId, error, errorMsg)
    }
}
