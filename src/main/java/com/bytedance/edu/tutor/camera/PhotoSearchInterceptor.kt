/*
 * Redirects routed URLs to the photosearch_refactor page. The incoming URL keeps its scheme, path
 * and query but gets a new authority. It is then opened through Router, carrying the original
 * extras when there are any.
 */
package com.bytedance.edu.tutor.camera

import android.content.Context
import android.net.Uri
import com.bytedance.router.Router
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.agilelogger.ALog

class PhotoSearchInterceptor : RouteInterceptor {

    /**
     * The one-argument variant never intercepts.
     */
    override fun intercept(intent: RouteIntent?): Boolean {
        return false
    }

    override fun intercept(context: Context?, intent: RouteIntent?): Boolean {
        intent ?: return false
        val uri = intent.url ?: return false
        try {
            val urlBuilder = Uri.parse(uri).buildUpon()
            val authority = "//photosearch_refactor".stripSlashes()
            val afterBuilder = urlBuilder.authority(authority)
            val afterUrlBuilder = afterBuilder.build()

            Router.buildRoute(context, afterUrlBuilder.toString()).apply {
                if (intent.hasExtras()) {
                    withExtras(intent.extras)
                    open()
                } else {
                    open()
                }
            }

            // Reached only after the rewritten route has been opened, so true reports this route
            // as handled.
            return true
        } catch (t: Throwable) {
            // A parse or routing failure is logged and reported as not intercepted.
            ALog.e("PhotoSearchInterceptor", "redirection error", t)
            return false
        }
    }

    private fun String.stripSlashes(): String {
        return replace("//", "")
    }
}
