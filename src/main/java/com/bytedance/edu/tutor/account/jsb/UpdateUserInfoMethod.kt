/*
 * Answers a bridge call that carries a user as a JSON string: the string is parsed with Gson into
 * a User and passed to AccountService.updateUserInfo. Success is reported as a result model with
 * code 1. A null parse, a failed update or an exception inside the try is reported through
 * callback.a with code 0 and a message.
 */
package com.bytedance.edu.tutor.account.jsb

import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsUpdateUserInfoMethodIDL
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.Gson
import com.ss.android.agilelogger.ALog

class UpdateUserInfoMethod: AbsUpdateUserInfoMethodIDL() {
    override fun handle(p0: BridgeContext, p1: UpdateUserInfoParamModel, p2: CompletionBlock<UpdateUserInfoResultModel>) {
        this.updateUserInfo(p0, p1, p2)
    }

    fun updateUserInfo(bridgeContext: BridgeContext, params: UpdateUserInfoParamModel, callback: CompletionBlock<UpdateUserInfoResultModel>) {
        ALog.d("UpdateUserInfoMethodIDL", "updateUserInfo handle: ${params.userInfo}")
        try {
            // Gson returns null instead of throwing for empty or null input, and the check below
            // reports that case; malformed JSON throws and lands in the catch.
            val user = Gson().fromJson(params.userInfo, User::class.java)
            ALog.d("UpdateUserInfoMethodIDL", "UserInfo: $user")
            if (user == null) {
                callback.a(0, "userInfo can not be null")
                return
            }
            a_2.a(AccountService::class)?.updateUserInfo(user, object : AccountCallback {
                override fun onSuccess(result: String?) {
                    val resultModel = c_2.a(UpdateUserInfoResultModel::class).apply {
                        ALog.d("UpdateUserInfoMethodIDL", "onSuccess: $result")
                        code = 1
                    }
                    callback.a(resultModel)
                }

                override fun onFail(code: Int, message: String?) {
                    ALog.e("UpdateUserInfoMethodIDL", "onFail: $code, $message")
                    // A null failure message is sent as an empty string.
                    callback.a(0, message ?: "")
                }
            })
        } catch (e: Exception) {
            // The try also covers the synchronous part of updateUserInfo, so an exception thrown
            // there is reported with code 0 as well.
            ALog.e("UpdateUserInfoMethodIDL", "handle fromJson error: $e")
            callback.a(0, e.message ?: "")
        }
    }

    companion object
}
