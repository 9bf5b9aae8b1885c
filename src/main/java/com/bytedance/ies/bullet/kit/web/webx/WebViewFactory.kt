package com.bytedance.ies.bullet.kit.web.webx

import android.content.Context
import com.bytedance.ies.bullet.kit.web.SSWebView
import com.bytedance.webx.engine.webkit.WebkitContainerManager
import com.bytedance.webx.WebX

object WebViewFactory {
    fun createWebView(context: Context): SSWebView {
        // Falls back to a plain SSWebView when the WebX container cannot be created
        val webView = try {
            WebX.getContainerManager("webx_webkit", WebkitContainerManager::class.java)
                .createContainer(context, SSWebView::class.java)
        } catch (throwable: Throwable) {
            SSWebView(context)
        }

        return webView
    }
}
