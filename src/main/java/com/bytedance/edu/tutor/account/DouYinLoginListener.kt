/*
 * Receives the result of a platform-authorized login and routes it to the caller, the service and
 * scene tracing. On success it reports ready, tells the service the login succeeded, closes the
 * trace for taskId and then updates the nickname and avatar from the response. On failure it
 * derives one code and one message, reports them to the caller and closes the same trace with that
 * error.
 */
package com.bytedance.edu.tutor.account

import android.app.Activity
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.sdk.account.a.a.f

internal class DouYinLoginListener(
    activity: Activity?,
    private val callback: SimpleCallback?,
    private val service: AccountServiceImpl,
    private val taskId: Int
) : com.bytedance.sdk.account.platform.n(activity, "PLATFORM_APP_ID", "aweme_v2") {
    override fun a(response: f?) {
        // The "data" entry of the response map is used only for logging.
        val data = response?.l?.get("data")
        Logger2.d("AccountServiceImpl", "onLoginSuccess data=$data")
        callback?.onReady()
        // The service is notified before the trace closes and before the profile update runs.
        service.notifyLoginSuccess()

        SceneTraceManager.finishTrace(taskId)

        // 更新用户昵称、头像信息
        service.updateNameAndAvatarByDouYinLogin(response)
    }

    override fun b(response: f?) {
        Logger2.e(
            "AccountServiceImpl",
            "douYinLogin onLoginError response=$response"
        )
        val errorCode: Int
        val errorMsg: String
        // For codes -1001 and -1004 the detail message i is preferred over h. For example, f =
        // -1004 with i null and h "x" reports (-1004, "x").
        if (response != null && (response.f == -1001 || response.f == -1004)) {
            errorCode = if (response.f == 0) response.g else response.f
            errorMsg = response.i ?: response.h ?: "mDetailErrorMsg is null"
        } else {
            // Every other failure, including a null response, reports f (or 0 when the response is
            // null) with h or a fixed placeholder.
            errorCode = response?.f ?: 0
            errorMsg = response?.h ?: "errorMsg is null"
        }
        Logger2.e(
            "AccountServiceImpl",
            "douYinLogin onLoginError error=${response?.f} errorMsg=${response?.h} " +
                "mDetailErrorCode=${response?.g} mDetailErrorMsg=${response?.i}"
        )
        callback?.onError(errorCode, errorMsg)

        // The trace is closed after the callback, using the same code and message.
        SceneTraceManager.finishTraceWithError(taskId, errorCode, errorMsg)
    }
}
