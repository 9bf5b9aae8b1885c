/*
 * Screens router intents aimed at hybrid pages. a(routeIntent) returns true when routeIntent.d
 * passes HybridUriChecker.isHybridUri. a(context, routeIntent) copies the extras into a b_2 and
 * calls com.bytedance.ies.bullet.base.a_2.a with that URI. When isUriAllowed rejects the URI, it
 * uses a fixed error URI and null parameters instead.
 */
package com.bytedance.edu.tutor.hybrid

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.ies.bullet.service.base.c.a.b_2
import com.bytedance.router.c_2
import com.bytedance.security.android.polaris.PolarisFile
import com.bytedance.security.android.polaris.PolarisUri
import com.edu.tutor.middleware.hybrid.HybridContext
import com.ss.android.agilelogger.ALog
import java.io.File

/**
 * 该类主要做schema 的拦截和校验
 */
class HybridPopInterceptor : com.bytedance.router.a.a_2 {
    companion object {
        private const val BDX_REQUEST_CODE_KET = "bdx_act_request_code"
        private const val BULLET_SCHEMA_ERROR = "sslocal://webview/error"
    }

    override fun a(context: Context?, routeIntent: c_2?): Boolean {
        if (context != null && routeIntent != null) {
            val bundle = routeIntent.b.extras ?: Bundle()
            // Int.MIN_VALUE in routeIntent.j means no request code, so the key is not written.
            routeIntent.j.takeIf { it != Int.MIN_VALUE }?.let {
                bundle.putInt(BDX_REQUEST_CODE_KET, it)
            }
            var bulletParams: b_2? = b_2()
            bulletParams!!.a(bundle)
            val uri = if (isUriAllowed(routeIntent.d)) {
                ALog.d("HybridPopInterceptor", "uri is valid ${routeIntent.d}")
                routeIntent.d
            } else {
                ALog.e("HybridPopInterceptor", "uri is invalid ${routeIntent.d}")
                bulletParams = null
                Uri.parse(BULLET_SCHEMA_ERROR)
            }
            com.bytedance.ies.bullet.base.a_2.a(context, uri, bulletParams)
        }
        // Returns true even when context or routeIntent is null and nothing is opened.
        return true
    }

    override fun a(routeIntent: c_2?): Boolean {
        return routeIntent?.d?.let { HybridUriChecker.isHybridUri(it) } ?: false
    }

    private fun isUriAllowed(uri: Uri): Boolean {
        val scheme = uri.scheme
        if (scheme.isNullOrEmpty()) {
            return false
        }
        val host = uri.host
        if (host.isNullOrEmpty()) {
            return false
        }

        val hybridContext = com.bytedance.news.common.service.manager.a.a(HybridContext::class)
        // The checks run in order, so this allow-any setting and the local webview hosts below
        // bypass the ".." test.
        if (hybridContext?.allowAnyHybridRouter() == true) {
            return true
        }
        if (HybridUriChecker.isLocalHybridHost(uri)) {
            return true
        }
        // Searches the whole string, query included.
        if (uri.toString().contains("..")) {
            return false
        }
        val surl = uri.getQueryParameter("surl")
        val url = uri.getQueryParameter("url")
        val bundle = uri.getQueryParameter("bundle")
        // Only the first non-empty of surl, url and bundle is checked; with none of them, the URI
        // is rejected.
        val targetUrl = when {
            !surl.isNullOrEmpty() -> {
                surl
            }

            !url.isNullOrEmpty() -> {
                url
            }

            !bundle.isNullOrEmpty() -> {
                bundle
            }

            else -> {
                return false
            }
        }
        val realUri = Uri.parse(targetUrl)
        // A target without an http or https scheme, including one with no scheme, is taken as a
        // file path. That path must be non-blank, the file must exist, and it must pass
        // PolarisFile.isFileInAppInternalSandbox.
        if ((realUri.scheme != "http") && (realUri.scheme != "https")) {
            return realUri.path?.takeIf {
                it.isNotBlank()
            }?.let {
                File(it).let { file ->
                    file.exists() && PolarisFile.isFileInAppInternalSandbox(file, ActivityUtils.getContext())
                }
            } ?: false
        } else if (PolarisUri.isUriInAllowList(realUri, com.bytedance.news.common.service.manager.a.a(HybridContext::class)?.lynxWhiteListHost ?: emptyList())) {
            // http and https targets pass only if PolarisUri.isUriInAllowList accepts them for
            // lynxWhiteListHost, or for an empty list when there is no HybridContext.
            return true
        }
        return false
    }
}
