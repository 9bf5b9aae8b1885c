/*
 * Configures web views for the hybrid container by adding environment headers to requests, handing
 * out BulletWebViewClient, exposing HybridContext's global props and adjusting WebSettings. The
 * init block wraps requestHandler in webViewClientFactory, and h() returns that factory. The
 * changes in a() run after the superclass call, and only when HybridContext and its userAgent()
 * are both present.
 */
package com.edu.tutor.middleware.hybrid.bullet

import android.webkit.WebSettings
import android.webkit.WebView
import com.SystemApiHooks
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.ies.bullet.kit.web.delegate.c_2
import com.bytedance.ies.bullet.kit.web.e_2
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.HybridContext

class BulletWebKitProvider : com.bytedance.ies.bullet.kit.web.e.a_2() {

    /**
     * Builds the header map and passes it to the callback along with the unchanged url. isPpe is
     * checked before isBoe, so at most one of those two headers is set.
     */
    var requestHandler : WebView.(String?, Map<String, String>?, (String?, Map<String, String>?) -> Unit) -> Unit = { url, headersMap, invokeResponseCallback ->
        val param = mutableMapOf<String, String>()
        a_2.a(AppInfoService::class)?.also {
            if (it.isPpe) {
                param["x-use-ppe"] = "1"
            } else if (it.isBoe) {
                param["x-use-boe"] = "1"
            }
            if (!it.envirLabel.isNullOrEmpty()) {
                param["x-tt-env"] = it.envirLabel
            }
        }
        headersMap?.also { map->
            param.putAll(map)
        }

        invokeResponseCallback(url, param)
    }

    override fun h(providerFactory: b_2): e_2? {
        return webViewClientFactory
    }

    private var webViewClientFactory: e_2

    override fun d(providerFactory: b_2): c_2 {
        return BulletWebViewClient(providerFactory)
    }

    /**
     * The factory's a() reads requestHandler on every call, so assigning a new lambda to that var
     * also changes later requests.
     */
    init {
        webViewClientFactory = object : e_2 {
            override fun a(): WebView.(String?, Map<String, String>?, (String?, Map<String, String>?) -> Unit) -> Unit {
                return requestHandler
            }
        }
    }

    override fun e(providerFactory: b_2): MutableMap<String, Any> {
        return a_2.a(HybridContext::class)?.globalProps() ?: hashMapOf()
    }

    override fun a(
        settings: WebSettings,
        webView: WebView,
        providerFactory: b_2
    ) {
        super.a(settings, webView, providerFactory)

        a_2.a(HybridContext::class)?.also { context ->
            context.userAgent()?.also { userAgent ->
                var userAgentSb = StringBuilder("")
                // Each pair becomes " field/value"; for example, {app: 2.1} appends " app/2.1" to
                // the existing user agent string.
                userAgent.forEach { (field, value) ->
                    userAgentSb.append(" ").append(field).append("/").append(value)
                }

                if (userAgentSb.isNotEmpty()) {
                    settings.userAgentString = settings.userAgentString + userAgentSb
                }

                settings.textZoom = 100
                settings.builtInZoomControls = false
                settings.setSupportZoom(false)

                // Debugging is on only when AppInfoService reports isLocal, and it stays off when
                // that service is not found.
                SystemApiHooks.setWebContentsDebuggingEnabled(a_2.a(AppInfoService::class)?.isLocal ?: false)
            }
        }
    }
}
