/*
 * Passes a caller's callback through for description edits. On success it notifies the caller and
 * then has the account service refresh the description field. Failures pass through unchanged.
 */
package com.bytedance.edu.tutor.account

/**
 * @description: 修改描述的回调
 */
class DescriptionCallback(private val callback : AccountCallback?, private val accountService : AccountServiceImpl) : AccountCallback {
    override fun onSuccess(result: String?) {
        callback?.onSuccess()
        accountService.updateUserInfo("description")
    }

    override fun onFail(code: Int, message: String?) {
        callback?.onFail(code, message)
    }
}
