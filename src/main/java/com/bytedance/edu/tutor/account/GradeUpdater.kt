/*
 * Forwards the caller's callback and, on success, refreshes user info under the key
 * "turing_grade".
 */
package com.bytedance.edu.tutor.account

class GradeUpdater(
    private val callback: AccountCallback?,
    private val service: AccountServiceImpl
) : AccountCallback {
    override fun onSuccess(msg: String?) {
        callback?.onSuccess()
        service.updateUserInfo("turing_grade")
    }

    override fun onFail(code: Int, msg: String?) {
        callback?.onFail(code, msg)
    }
}
