/*
 * Webx extension that rewrites loadUrl targets through a seclink strategy and consults that
 * strategy for back navigation and shouldOverrideUrlLoading. Within this class the strategy is
 * created only in rewriteUrl, on the first loadUrl with a non-empty scene. Until then every hook
 * falls back to super. navigationHandler and UrlInterceptor share seclinkStrategy and scene
 * through the outer instance.
 */
package com.edu.tutor.middleware.hybrid.webx.extension.seclink

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.bytedance.webx.e.a.a.b_2
import com.bytedance.webx.e.a.c_2
import com.bytedance.webx.seclink.a.f
import com.ss.android.agilelogger.ALog

class SeclinkExtension : com.bytedance.webx.a_2<c_2>(),
    com.bytedance.webx.extension.webview.a.a_2 {

    /**
     * This is set by a(enable, scene). It is handed to the strategy when the strategy is created
     * and again on each later loadUrl.
     */
    var scene: String? = null

    /**
     * This is volatile so that the double-checked creation in rewriteUrl is seen by the
     * interceptor and navigation hooks. While it is null, they all defer to super.
     */
    @Volatile
    var seclinkStrategy: f? = null

    private val helperLazy = lazy { UrlInterceptor() }
    private val interceptor by helperLazy

    override fun a(createHelper: com.bytedance.webx.a_2.a_3) {
        // The lazy interceptor is built and attached only when an extendable client exists. The
        // loadUrl, canGoBack and goBack hooks are added regardless, the last two with the extra
        // argument 9000.
        a()?.extendableWebViewClient?.let { webViewClient ->
            createHelper.a(webViewClient, interceptor)
        }

        a("loadUrl", navigationHandler)
        a("canGoBack", navigationHandler, 9000)
        a("goBack", navigationHandler, 9000)
    }

    override fun a(enable: Boolean, scene: String) {
        ALog.i(TAG, "[configSecLink] enable = $enable scene = $scene")
        d = enable
        this.scene = scene
    }

    inner class UrlInterceptor : com.bytedance.webx.a_2<Any>() {
        private val handler = object : b_2.a_2() {

            // The flag starts true and becomes false only after the request overload has handled
            // one URL. Until then, the String overload skips c(url).
            private var processing = true

            override fun w(): com.bytedance.webx.a_2<*> {
                return this@UrlInterceptor
            }

            override fun a(view: WebView, url: String): Boolean {
                // Both branches return super's result; the only difference is whether c(url) is
                // called on the strategy first.
                if (processing || seclinkStrategy == null) {
                    ALog.e(
                        TAG,
                        "[shouldOverrideUrlLoading] return super: url = $url mProcess = $processing"
                    )
                    return super.a(view, url)
                }

                ALog.i(
                    TAG,
                    "[shouldOverrideUrlLoading] handle $url mProcess = $processing"
                )
                seclinkStrategy?.c(url)
                return super.a(view, url)
            }

            override fun a(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url?.toString()

                if (seclinkStrategy == null || url.isNullOrEmpty()) {
                    ALog.e(
                        TAG,
                        "[shouldOverrideUrlLoading] return super: url = $url mProcess = $processing"
                    )
                    return super.a(view, request)
                }

                ALog.i(
                    TAG,
                    "[shouldOverrideUrlLoading] handle $url mProcess = $processing"
                )
                // The flag stays true while c(url) and super run and is cleared afterwards. If
                // either call throws, it stays true.
                processing = true

                seclinkStrategy?.c(url)
                val res = super.a(view, request)

                processing = false

                return res
            }
        }

        override fun a(createHelper: com.bytedance.webx.a_2.a_3) {
            a("shouldOverrideUrlLoading", handler)
        }

    }

    /**
     * 处理api方法
     */
    private val navigationHandler = object : c_2.a_2() {
        override fun w(): com.bytedance.webx.a_2<*> {
            return this@SeclinkExtension
        }

        override fun a(
            url: String,
            additionalHttpHeaders: Map<String, String>
        ) {
            super.a(rewriteUrl(url), additionalHttpHeaders)
        }

        override fun a(url: String) {
            super.a(rewriteUrl(url))
        }

        private fun rewriteUrl(url: String): String {
            if (scene.isNullOrEmpty()) {
                ALog.e(TAG, "[loadUrl] mScene is empty or null")
                return url
            }

            // The check is repeated under the class lock so that concurrent first loads create
            // only one strategy. An existing strategy is instead given the current scene.
            if (seclinkStrategy == null) {
                synchronized(SeclinkExtension::class.java) {
                    if (seclinkStrategy == null) {
                        seclinkStrategy = com.bytedance.webx.seclink.a_2.a(x(), scene)
                        ALog.i(TAG, "[loadUrl] generateAsyncStrategy")
                    }
                }
            } else {
                seclinkStrategy?.a(scene)
            }
            // a() runs on every rewrite before b(url). A null result from b means the original URL
            // is loaded.
            seclinkStrategy?.a()
            val newUrl = seclinkStrategy?.b(url)
            ALog.i(TAG, "[loadUrl] newUrl = $newUrl url = $url")
            return newUrl ?: url
        }

        override fun e(): Boolean {
            if (seclinkStrategy == null) {
                ALog.e(TAG, "[canGoBack] mSeclinkStrategy is null")
                return super.e()
            }
            // A null result counts as true, so back stays allowed whenever super allows it. Only
            // false from the strategy blocks it.
            val ret = seclinkStrategy?.b() ?: true
            ALog.i(TAG, "[canGoBack] ret = $ret")
            return super.e() && ret
        }

        override fun f() {
            if (seclinkStrategy == null) {
                ALog.e(TAG, "[goBack] mSeclinkStrategy is null")
                super.f()
                return
            }

            // When c() returns true, the back step counts as handled and super.f() is skipped.
            // False or null goes on to the normal goBack.
            if (seclinkStrategy?.c() == true) {
                ALog.i(TAG, "[goBack] handleGoBack")
                return
            }

            ALog.i(TAG, "[goBack] super goBack")
            super.f()
        }
    }

    companion object {
        private const val TAG: String = "TutorSeclinkExtension"
    }
}
