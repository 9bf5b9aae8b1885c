/*
 * Handles redirectTo by loading the requested url in the AnnieProFragment found in the owner
 * activity's R.id.c4 container, then reports an empty result to the caller.
 */
package com.bytedance.annie.pro.a

import com.brisabex.hippo.R
import com.bytedance.annie.pro.ui.AnnieProActivity
import com.bytedance.annie.pro.ui.AnnieProFragment
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class RedirectToHandler : RedirectToBridgeMethod() {

    override fun handle(bridgeContext: BridgeContext, params: RedirectParams, callback: CompletionBlock<RedirectResult>) {
        // Precondition: the owner activity must be an AnnieProActivity, or this hard cast throws
        // ClassCastException.
        val activity = bridgeContext.ownerActivity as AnnieProActivity
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.c4)
        val proFragment = fragment as? AnnieProFragment
        val url = params.url

        url?.let {
            // 在 proFragment 加载 url
            proFragment?.loadUrl(it)
        }

        // The result is sent even when the url is null or no AnnieProFragment is present, so the
        // caller always gets a completion.
        val result = c_2.a(RedirectResult::class.java)
        callback.a(result)
    }
}
