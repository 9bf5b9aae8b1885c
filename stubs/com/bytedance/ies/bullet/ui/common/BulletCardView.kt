// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): a card view that shows a page's URI in the platform WebView, tells its load listeners when the page has loaded or failed, and hands the page's bridge calls to the bridge registry.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.service.base.utils.KitType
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
        it.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                kitView = p(KitType.WEB, webView)
                listeners.toList().forEach { listener -> listener.onLoadUriSuccess(Uri.parse(url), kitView) }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                val failure = RuntimeException(error.description?.toString())
                listeners.toList().forEach { listener -> listener.onLoadFail(request.url, failure) }
            }
        }
    }

    private val listeners = mutableListOf<IBulletLifeCycle>()

    /** The kit view of the loaded page; null until a page has loaded. */
    var kitView: p? = null
        private set

    /** Loads the page at [uri]. */
    fun a(uri: Uri) {
        webView.loadUrl(uri.toString())
    }

    /** Adds a listener told of each page load. */
    fun a(listener: IBulletLifeCycle) {
        listeners.add(listener)
    }

    /** Removes a listener that [a] added. */
    fun b(listener: IBulletLifeCycle) {
        listeners.remove(listener)
    }

    /** Stops the page's loading. */
    fun onClose() {
        webView.stopLoading()
    }

    /** Lets go of the page and its listeners. */
    fun release() {
        listeners.clear()
        kitView = null
        webView.destroy()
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
