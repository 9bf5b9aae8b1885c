// Stand-in for the maker's hybrid developer tools (com.bytedance.stark.plugin.hybrid.webview): told when a WebView finishes a page or is destroyed; does nothing unless overridden.
package com.bytedance.stark.plugin.hybrid.webview

import android.webkit.WebView

open class WebViewLancetClient {
    open fun onPageFinished(view: WebView?, url: String?) {}

    open fun destroy(view: WebView?) {}
}
