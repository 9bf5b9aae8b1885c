/*
 * Route interceptor that runs for every route. When the launching activity implements
 * IPageStatistic, it adds that activity's page name as the "enter_from" extra unless the caller
 * already set one. It never consumes the route, so routing always goes on.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.report.getActivityPageName
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor

class EnterFromInterceptor : RouteInterceptor {

    override fun matchInterceptRules(routeIntent: RouteIntent): Boolean {
        return true
    }

    override fun intercept(context: Context, routeIntent: RouteIntent): Boolean {
        val activity = ActivityFinder.findActivity(context) ?: return false
        if (activity is IPageStatistic) {
            val intent = routeIntent.intent
            if (!intent.hasExtra("enter_from")) {
                val enterFrom = activity.getActivityPageName()
                if (!enterFrom.isNullOrEmpty()) {
                    intent.putExtra("enter_from", activity.getActivityPageName())
                }
            }
        }
        // Returning false lets the router go on with the intent, whether or not an extra was
        // added.
        return false
    }
}
