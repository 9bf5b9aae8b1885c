/*
 * a(routeIntent) accepts when routeIntent.e starts with http, ignoring case. a(context,
 * routeIntent) builds an sslocal webview route with Uri.encode(routeIntent.a) as url and passes it
 * to i.a.
 */
package com.bytedance.edu.tutor.hybrid

import android.content.Context
import android.net.Uri
import com.bytedance.router.c_2
import com.bytedance.router.i

class HybridRouteHandler : com.bytedance.router.a.a_2 {
    override fun a(context: Context?, routeIntent: c_2?): Boolean {
        i.a(context, "sslocal://webview?url=${Uri.encode(routeIntent?.a)}").a()
        return true
    }

    override fun a(routeIntent: c_2?): Boolean {
        val url = routeIntent?.e ?: return false
        return url.startsWith("http", true) || url.startsWith("https", true)
    }
}
