/*
 * Intercepts router navigations whose actual host is the live tutor host. If a live tutor activity
 * already exists, it is finished and nothing new is opened. Otherwise the URI is forwarded to the
 * hybrid host activity as a single-top launch.
 */
package com.bytedance.edu.tutor.live_tutor

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor
import com.bytedance.security.android.polaris.PolarisUri
import com.edu.tutor.middleware.hybrid.HybridContext

class LiveTutorSchemeHandler : RouteInterceptor {


    override fun shouldIntercept(routeIntent: RouteIntent?): Boolean {
        // A null intent or URI means no interception.
        return routeIntent?.uri?.let { isLiveTutorUri(it) } ?: return false
    }

    override fun onIntercept(context: Context?, routeIntent: RouteIntent?): Boolean {
        if (context != null && routeIntent != null) {
            LiveTutorHandler.getLiveTutorActivity()?.let {
                it.finish()
                TutorLogger.error("TutorLive", "top activity is live tutor, finish")
                // Returning true consumes the route, so the URI is dropped after closing the
                // existing screen.
                return true
            }
            val intent = Intent()
            val clz = getService(HybridContext::class)?.hostActivity()
            intent.component = clz?.let { ComponentName(context, it) }
            intent.data = routeIntent.uri
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
        // True is returned even when the context or intent is null, so the route is swallowed
        // either way.
        return true
    }

    private fun isLiveTutorUri(uri: Uri): Boolean {
        return PolarisUri.getActualHost(uri)?.let {
            PolarisUri.isHostInAllowedList(
                it, listOf("live_tutor")
            )
        } ?: false
    }
}
