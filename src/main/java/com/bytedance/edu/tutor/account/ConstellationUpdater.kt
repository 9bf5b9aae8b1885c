/*
 * Wraps a caller's AccountCallback so that a successful constellation change notifies the caller,
 * then refreshes user info under "turing_constellation"; failures are forwarded unchanged.
 */
package com.bytedance.edu.tutor.account

class ConstellationUpdater  (
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("turing_constellation")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
