/*
 * Redirects the study history route to its v2 page when the search-history v2 setting is on. The
 * original intent's extras are carried over, and the original route is consumed.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.edu.tutor.settings.isSearchHistoryV2Enabled
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.agilelogger.ALog

/**
 * 拦截 //study/history
 * 使用 //study/history/v2 重跳转,
 */
class StudyHistoryV2Interceptor : RouteInterceptor {
    override fun intercept(context: Context?, routeIntent: RouteIntent?): Boolean {
        ALog.e("StudyHistoryV2Interceptor", "routeIntent:${routeIntent}")
        val url2 = routeIntent?.url?.replace("//study/history","//study/history/v2")
        ALog.e("StudyHistoryV2Interceptor", "url2.0:${url2}")
        if (url2.isNullOrEmpty()) return false


        ALog.e("StudyHistoryV2Interceptor", "跳转新历史记录页")
        val router = Router.build(context, url2)
        routeIntent?.intent?.extras?.let {
            router.withParams(it)
        }
        router.open()
        // True tells the router the original route was handled.
        return true
    }

    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        if (isSearchHistoryV2Enabled().not()) {
            return false
        }
        val isMatchUrl = "${routeIntent?.host}${routeIntent?.path}" == stripSlashes("//study/history")
        ALog.e("StudyHistoryV2Interceptor","matchInterceptRules isMatch:${isMatchUrl}")
        return  isMatchUrl
    }

    private fun stripSlashes(originUrl:String): String {
        return originUrl.replace("//", "")
    }
}
