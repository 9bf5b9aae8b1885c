/*
 * Forwards the caller's callback and, on success, refreshes user info, passing an empty string as
 * the key.
 */
package com.bytedance.edu.tutor.account

class NicknameUpdater(
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
