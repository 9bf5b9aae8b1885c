/*
 * Bridges a web page's third-party authorization request to the account service's douYinAuthorize
 * flow and sends the outcome back through the bridge callback. handle passes straight to
 * authorize, which checks the platform, needs the owner activity, and gives the account service an
 * AuthCallbackImpl that wraps the page's callback. That listener turns a success bundle into an
 * AuthResultModel, whose convert map holds the platform, a fixed app id and the code. It forwards
 * a service error as a failure, keeping the service's own code and message.
 */
package com.edu.tutor.business.hybrid.jsb

import android.os.Bundle
import com.bytedance.edu.tutor.account.AccountActionListener
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsThirdPartyAuthMethodIDL
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import org.json.JSONObject

class ThirdPartyAuthMethod : AbsThirdPartyAuthMethodIDL() {

    override fun handle(bridgeContext: BridgeContext, params: ThirdPartyAuthParamModel, callback: CompletionBlock<ThirdPartyAuthResultModel>) {
        authorize(bridgeContext, params, callback)
    }

    fun authorize(
        bridgeContext: BridgeContext,
        params: ThirdPartyAuthParamModel,
        callback: CompletionBlock<ThirdPartyAuthResultModel>
    ) {
        // Only the "aweme_v2" platform is handled. Any other platform is answered at once with a
        // failure.
        if (params.getPlatform() != "aweme_v2") {
            callback.onFailure(0, "unsupported platform")
            return
        }
        // Without an owner activity the call returns without answering the callback.
        val activity = bridgeContext.getOwnerActivity() ?: return
        val accountService = ServiceManagerExt.getService(AccountService::class)

        // The ?. call skips the request when no AccountService is registered, so the callback then
        // gets no answer, as in the missing-activity case.
        accountService?.douYinAuthorize(activity, AuthCallbackImpl(callback))
    }

    class AuthCallbackImpl(
        private val callback: CompletionBlock<ThirdPartyAuthResultModel>
    ) : AccountActionListener{

        override fun onSuccess(bundle: Bundle) {
            // A bundle without "auth_code" still counts as success, with an empty code passed on
            // instead of a failure.
            var code = bundle?.getString("auth_code") ?: ""
            Logger2.debug(TAG, "onAuthSuccess code=$code")
            callback.onSuccess(AuthResultModel(code))
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            Logger2.debug(TAG, "errorCode=$errorCode errorMsg=${errorMsg}")
            callback.onFailure(errorCode, errorMsg ?: "default error")
        }

        /**
         * Only convert carries the result, and its platform value is the same one authorize
         * accepts. toJSON returns an empty object.
         */
        class AuthResultModel(private val code: String) : ThirdPartyAuthResultModel {
            override fun convert(): Map<String, Any> {
                Logger2.debug(TAG, "convert")
                return mapOf(
                    "platform" to "aweme_v2",
                    "platform_app_id" to 15361,
                    "code" to code
                )
            }

            override fun toJSON(): JSONObject {
                return JSONObject()
            }
        }
    }

    companion object {
        private const val TAG = "ThirdPartyAuthMethodIDLImpl"
    }

}
