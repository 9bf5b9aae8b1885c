/*
 * Forwards the caller's callback and, on success, refreshes user info under the key "gender".
 */
package com.bytedance.edu.tutor.account

class GenderUpdater(
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("gender")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
