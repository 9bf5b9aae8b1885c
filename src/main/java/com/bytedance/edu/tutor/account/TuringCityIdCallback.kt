/*
 * Passes a caller's callback through for city ID edits. On success it notifies the caller first
 * and then refreshes turing_city_id through the account service. Failures are forwarded as they
 * are.
 */
package com.bytedance.edu.tutor.account

/**
 * @description: 修改城市ID的回调
 */
class TuringCityIdCallback(private val callback : AccountCallback?, private val accountService : AccountServiceImpl) : AccountCallback {
    override fun onSuccess(result: String?) {
        callback?.onSuccess()
        accountService.updateUserInfo("turing_city_id")
    }

    override fun onFail(code: Int, message: String?) {
        callback?.onFail(code, message)
    }
}
