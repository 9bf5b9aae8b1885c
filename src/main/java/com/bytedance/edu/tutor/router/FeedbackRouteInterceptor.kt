/*
 * On local builds, a route whose URL contains "my_tab/feedback" but has no non-empty source_tag
 * query parameter shows a toast asking for that parameter. onInterceptRoute then consumes the
 * route unconditionally.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import android.net.Uri
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor
import com.edu.tutor.guix.toast.ToastManager

class FeedbackRouteInterceptor : RouteInterceptor {

    private fun isFeedbackMissingSourceTag(routeIntent: RouteIntent?): Boolean {
        val isFeedback = routeIntent?.url?.contains("my_tab/feedback")
        val isMissingSource =
            routeIntent?.url?.let { Uri.parse(it).getQueryParameter("source_tag") }.isNullOrEmpty()
        return isFeedback == true && isMissingSource
    }

    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        if (isFeedbackMissingSourceTag(routeIntent)) {
            // On non-local builds, or when AppInfoService is absent, the route passes through.
            if (getService<AppInfoService>()?.isLocal() == true) {
                ToastManager.show("跳转反馈，需要增加source_tag参数！")
                return true
            }
        }
        return false
    }

    override fun onInterceptRoute(context: Context?, routeIntent: RouteIntent?): Boolean {
        return true
    }
}
