/*
 * Redirects the question/solution route to search/v2. matchInterceptRules compares host plus path.
 * onInterceptRoute rewrites the URL, copies the original intent extras onto the new route and
 * opens it.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.agilelogger.ALog

class QuestionSearchV2Interceptor : RouteInterceptor {
    override fun onInterceptRoute(context: Context?, routeIntent: RouteIntent?): Boolean {
        ALog.e("QuestionSearchV2Interceptor", "routeIntent:$routeIntent")
        val url2 = routeIntent?.url?.replace("//question/solution", "//search/v2")
        ALog.e("QuestionSearchV2Interceptor", "url2.0:$url2")
        url2.isNullOrEmpty().let {
            if (it) return false
        }
        ALog.e("QuestionSearchV2Interceptor", "跳转新单题结果页")
        Router.buildRoute(context, url2!!).apply {
            // Without extras, only the rewritten URL is opened.
            routeIntent?.intent?.extras?.let { this@apply.withParam(it) }
        }.open()
        return true
    }

    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        // Matches host "question" with path "/solution". A null routeIntent yields "nullnull" and
        // never matches.
        val isMatch = (routeIntent?.host + routeIntent?.path) == stripSlashes("//question/solution")
        ALog.e("QuestionSearchV2Interceptor", "matchInterceptRules isMatch:$isMatch")
        return isMatch
    }

    private fun stripSlashes(path: String): String {
        return path.replace("//", "")
    }
}
