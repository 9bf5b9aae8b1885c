// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): a card view that shows a page's URI in the platform WebView and hands the page's bridge calls to the bridge registry.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject

open class BulletCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val webView: WebView = WebView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        it.settings.javaScriptEnabled = true
        it.addJavascriptInterface(PageBridge(), "JSBridge")
    }

    /** Loads the page at [uri]. */
    fun a(uri: Uri) {
        webView.loadUrl(uri.toString())
    }

    /** The page's `JSBridge.call('{"func":…,"params":{…},"callback_id":"fn"}')`: runs the method on the main thread, then calls the page's fn with the result. */
    inner class PageBridge {
        @JavascriptInterface
        fun call(request: String) {
            val json = JSONObject(request)
            val callbackId = json.optString("callback_id")
            post {
                val bridgeContext = BridgeContext.Simple(Integer.toHexString(System.identityHashCode(this@BulletCardView)), context)
                    .setEngineView(this@BulletCardView)
                XBridgeRegistry.call(json.optString("func"), json.optJSONObject("params") ?: JSONObject(), bridgeContext) { result ->
                    if (callbackId.isNotEmpty()) webView.post { webView.evaluateJavascript("javascript:$callbackId($result)", null) }
                }
            }
        }
    }
}
