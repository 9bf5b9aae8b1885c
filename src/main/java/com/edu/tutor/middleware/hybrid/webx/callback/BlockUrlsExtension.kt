/*
 * Webx extension that hooks loadUrl on the web view and shouldOverrideUrlLoading on its extendable
 * WebViewClient. Each hook here delegates straight to super, so loading behaviour is unchanged.
 * The outer helper callback registers a nested ShouldOverrideHelper on the client before adding
 * its own loadUrl hook. The nested helper then adds its handler when its own callback runs.
 */
package com.edu.tutor.middleware.hybrid.webx.callback

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.CallSuper
import com.bytedance.webx.e.a.a.b_2
import com.bytedance.webx.e.a.c_2

class BlockUrlsExtension : com.bytedance.webx.a_2<c_2>(), WebxCallback {

    private val tag = "BlockUrlsExtension"

    // Hooks loadUrl; calls are passed on to the web view unchanged
    var clientExtension = object : c_2.a_2() {
        // This ties the hook to the owning extension; the nested handler's w() does the same for
        // ShouldOverrideHelper.
        override fun w(): com.bytedance.webx.a_2<*> {
            return this@BlockUrlsExtension
        }

        @CallSuper
        override fun a(url: String, additionalHttpHeaders: Map<String, String>) {
            super.a(url, additionalHttpHeaders)
        }

        @CallSuper
        override fun a(url: String) {
            super.a(url)
        }

        @CallSuper
        override fun a(client: WebViewClient) {
            super.a(client)
        }
    }

    @CallSuper
    override fun a(helper: com.bytedance.webx.a_2.a_3?) {
        // With a null helper the client registration is skipped, but the loadUrl hook is still
        // added.
        helper?.a(
            a().extendableWebViewClient,
            ShouldOverrideHelper()
        )
        a("loadUrl", clientExtension)
    }

    inner class ShouldOverrideHelper :
        com.bytedance.webx.a_2<Any>() {

        var shouldOverrideHandler = object : b_2.a_2() {
            override fun w(): com.bytedance.webx.a_2<*> {
                return this@ShouldOverrideHelper
            }

            @CallSuper
            override fun a(view: WebView, request: WebResourceRequest): Boolean {
                return super.a(view, request)
            }

            @CallSuper
            override fun a(view: WebView, url: String?): Boolean {
                return super.a(view, url)
            }
        }

        @CallSuper
        override fun a(createHelper: com.bytedance.webx.a_2.a_3) {
            a("shouldOverrideUrlLoading", shouldOverrideHandler)
        }
    }


}
