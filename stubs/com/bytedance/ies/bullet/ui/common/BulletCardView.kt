// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): a card view that shows a page's URI in the platform WebView (an SSWebView), tells itself and its load listeners when the page starts, has loaded or failed, and hands the page's bridge calls to the bridge registry.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.bytedance.ies.bullet.core.BulletSession
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.kit.web.SSWebView
import com.bytedance.ies.bullet.service.base.LoadResult
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.service.base.utils.KitType
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject

open class BulletCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The page being loaded, told to the listeners as the one that loaded or failed. */
    private var loadingUri: Uri? = null

    val webView: WebView = SSWebView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        it.settings.javaScriptEnabled = true
        it.addJavascriptInterface(PageBridge(), "JSBridge")
        it.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                kitView = p(KitType.WEB, webView)
                onLoadUriSuccess(loadingUri ?: Uri.parse(url), kitView)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                onLoadFail(loadingUri ?: request.url, RuntimeException(error.description?.toString()))
            }
        }
    }

    private val listeners = mutableListOf<IBulletLifeCycle>()

    /** The kit view of the loaded page; null until a page has loaded. */
    var kitView: p? = null
        private set

    /** Loads the page at [uri]. */
    fun a(uri: Uri) = loadUri(uri, null, null, null, null)

    /** Loads the page at [uri]; a given life-cycle listener is added first. */
    open fun loadUri(uri: Uri, bundle: Bundle?, bulletSession: BulletSession?, contextProviderFactory: ContextProviderFactory?, bulletLifeCycle: IBulletLifeCycle?) {
        bulletLifeCycle?.let { a(it) }
        loadingUri = uri
        kitView = null
        onLoadStart(uri, null)
        webView.loadUrl(uri.toString())
    }

    open fun onLoadStart(uri: Uri, iBulletContainer: IBulletContainer?) {}

    open fun onLoadUriSuccess(uri: Uri, result: LoadResult?) {
        listeners.toList().forEach { listener -> listener.onLoadUriSuccess(uri, result) }
    }

    open fun onLoadFail(uri: Uri, throwable: Throwable) {
        listeners.toList().forEach { listener -> listener.onLoadFail(uri, throwable) }
    }

    /** True once the page has loaded into its kit view. */
    fun isReady(): Boolean = kitView != null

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
    open fun release() {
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
