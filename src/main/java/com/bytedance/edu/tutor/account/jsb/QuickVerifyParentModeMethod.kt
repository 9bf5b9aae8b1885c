/*
 * Answers a bridge call by running AccountService.openParentAuthentication and returning whether
 * the user was verified. handle delegates to verifyParentMode. That method first checks that the
 * calling activity is a FragmentActivity and that an AccountService is available, and it reports
 * each failure with code 0. Otherwise it launches a coroutine that sets verified on a result model
 * and passes the model to callback.a.
 */
package com.bytedance.edu.tutor.account.jsb

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsQuickVerifyParentModeMethodIDL
import com.bytedance.edu.tutor.xbridge.idl.util.onFailureWithLog
import com.bytedance.news.common.service.manager.d
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import kotlinx.coroutines.launch

class QuickVerifyParentModeMethod: AbsQuickVerifyParentModeMethodIDL() {
    override fun handle(p0: BridgeContext, p1: AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeParamModel, p2: CompletionBlock<AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeResultModel>) {
        this.verifyParentMode(p0, p1, p2)
    }

    fun verifyParentMode(bridgeContext: BridgeContext, params: AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeParamModel, callback: CompletionBlock<AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeResultModel>) {
        val host = bridgeContext.ownerActivity
        // The smart cast to FragmentActivity gives access to lifecycleScope below; a null host
        // gets the message ending in "not found".
        if (host !is FragmentActivity) {
            val code = 0
            val message = "Invalid host: ${if (host == null) "not found" else "not support fragments"}"
            callback.onFailureWithLog("QuickVerifyParentMode", code, message)
            return
        }
        // Missing services are logged and reported before the null check below
        val accountService = d.a(AccountService::class.java).also {
            if (it == null) {
                val message = "Fail to get service: ${AccountService::class.java.name}"
                Logger2.error("ServiceManagerWrapper", message)
                f_2.a(message)
            }
        }
        if (accountService == null) {
            val code = 0
            val message = "Fail to acquire AccountService"
            callback.onFailureWithLog("QuickVerifyParentMode", code, message)
            return
        }
        // The work runs in the activity's lifecycleScope, which is cancelled once the activity is
        // destroyed, and a cancelled coroutine does not reach callback.a.
        host.lifecycleScope.launch {
            val result = c_2.a(AbsQuickVerifyParentModeMethodIDL.QuickVerifyParentModeResultModel::class).apply {
                verified = accountService.openParentAuthentication(host)
            }
            callback.a(result)
        }
    }

    companion object
}
