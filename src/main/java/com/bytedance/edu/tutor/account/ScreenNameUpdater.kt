/*
 * Forwards the caller's callback and, on success, refreshes user info under the key "screen_name".
 */
package com.bytedance.edu.tutor.account

class ScreenNameUpdater(
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("screen_name")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
