/*
 * Wraps a caller's AccountCallback. After a successful avatar change it first notifies the caller,
 * then asks the service to refresh user info under the key "avatar"; failures pass through
 * unchanged.
 */
package com.bytedance.edu.tutor.account

class AvatarUpdater(
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("avatar")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
