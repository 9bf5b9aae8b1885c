/*
 * WebView with JavaScript and DOM storage enabled and a bridge injected at construction. Its
 * client keeps http and https navigation inside the view and hands other schemes to the system. It
 * tracks whether the current page has finished loading: runAfterPageFinished either runs a task at
 * once or queues it, and onPageFinished drains the queue. onPageStarted clears the flag again, so
 * tasks queued during a load wait for the next finish.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.core.jsb.IBridgeMethod
import com.bytedance.ies.stark.core.jsb.JsbManager

class BaseWebView : WebView {
    /**
     * Callbacks waiting for the next onPageFinished; each runs once and is then removed.
     */
    val pageFinishTasks: MutableList<(WebView?, String?) -> Unit> = ArrayList()

    /**
     * Set false by onPageStarted and true by onPageFinished; it is false before the first load
     * starts.
     */
    var isPageFinished: Boolean = false
    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        initWebView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initWebView()
    }

    private fun initWebView() {
        val settings = this.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(false)
        settings.setDatabaseEnabled(true)
        settings.setAppCacheEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        JsbManager.injectHDTJSB(this)
        this.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                MethodCollector.i(34968)
                // Starts true: both the http/https branch and the other-scheme branch report the
                // URL as handled, so the WebView does not load it itself.
                var bl = true
                val uri: Uri? = webResourceRequest?.getUrl()
                // With no request or no URL, the decision falls back to the default WebViewClient
                // behaviour.
                if (webResourceRequest == null || uri == null) {
                    bl = super.shouldOverrideUrlLoading(webView, webResourceRequest)
                } else {
                    val scheme = uri.getScheme()
                    // The comparison ignores case, so "HTTPS" also stays in the view; a null
                    // scheme goes to the intent branch.
                    if (scheme != null && (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true))) {
                        // Loads the URL again through loadUrl with the request's headers, keeping
                        // the page in this view.
                        webView?.loadUrl(uri.toString(), webResourceRequest.getRequestHeaders())
                    } else {
                        // Other schemes are handed to the system; failures are ignored.
                        try {
                            val context: Context? = this@BaseWebView.getContext()
                            if (context != null) {
                                val intent = Intent()
                                intent.setData(uri)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // Clearing the component and selector leaves the intent implicit,
                                // so the system resolves it from the URI alone.
                                intent.setComponent(null)
                                intent.setSelector(null)
                                context.startActivity(intent)
                            }
                        } catch (th: Throwable) {
                        }
                    }
                }
                MethodCollector.o(34968)
                return bl
            }

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                MethodCollector.i(35063)
                super.onPageStarted(webView, url, favicon)
                this@BaseWebView.isPageFinished = false
                MethodCollector.o(35063)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                MethodCollector.i(35164)
                super.onPageFinished(webView, url)
                this@BaseWebView.isPageFinished = true
                // While this loop runs, isPageFinished is already true, so a task that calls
                // runAfterPageFinished runs at once instead of being added to the list being
                // iterated.
                val it: Iterator<(WebView?, String?) -> Unit> = this@BaseWebView.pageFinishTasks.iterator()
                while (it.hasNext()) {
                    val next: (WebView?, String?) -> Unit = it.next()
                    next.invoke(webView, url)
                }
                // Cleared after the loop so that queued tasks do not run again on a later finish.
                this@BaseWebView.pageFinishTasks.clear()
                MethodCollector.o(35164)
            }
        })
    }

    fun addBridgeMethod(method: IBridgeMethod) {
        JsbManager.addBridgeMethod(method)
    }

    fun excuteJs(script: String) {
        // Posting defers the script to the view's message queue, so it runs later on the UI thread
        // whatever thread the caller is on.
        this.post(object : Runnable {
            override fun run() {
                MethodCollector.i(34969)
                if (Build.VERSION.SDK_INT >= 19) {
                    // No callback is passed, so any result of the script is discarded.
                    this@BaseWebView.evaluateJavascript(script, null as ValueCallback<String>?)
                } else {
                    // On this path the string is loaded as a URL, so it runs as script only if it
                    // uses the javascript: scheme.
                    this@BaseWebView.loadUrl(script)
                }
                MethodCollector.o(34969)
            }
        })
    }

    fun runAfterPageFinished(task: (WebView?, String?) -> Unit) {
        if (this.isPageFinished) {
            // The page has already finished, so the task runs at once with the current URL instead
            // of waiting for a load that may never come.
            task.invoke(this, this.getUrl())
        } else {
           pageFinishTasks.add(task)
        }
    }
}
