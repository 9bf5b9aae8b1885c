/*
 * Redirects the wrongbook_detail route to wrongbook_detail_v2 when ISearchV2Refactor reports v2 as
 * enabled. matchInterceptRules compares host plus path, and onInterceptRoute rewrites the URL and
 * opens the result through Router.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.edu.tutor.question.ISearchV2Refactor
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.agilelogger.ALog

class NoteBookV2Interceptor : RouteInterceptor {
    override fun onInterceptRoute(context: Context?, routeIntent: RouteIntent?): Boolean {
        ALog.e("NoteBookV2Interceptor", "routeIntent:$routeIntent")
        val url2 = routeIntent?.url?.replace("//wrongbook_detail", "//wrongbook_detail_v2")
        ALog.e("NoteBookV2Interceptor", "url2.0:$url2")
        // A null or empty rewrite opens nothing and returns false.
        url2.isNullOrEmpty().let {
            if (it) return false
        }
        ALog.e("NoteBookV2Interceptor", "跳转新错题详情页")
        Router.buildRoute(context, url2!!).open()
        return true
    }

    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        val v2Enable =
            getService<ISearchV2Refactor>()?.checkEnableV2() == true
        // A match needs host "wrongbook_detail" with an empty path. A null routeIntent
        // concatenates to "nullnull", which never matches.
        val isMatch =
            (routeIntent?.host + routeIntent?.path) == stripSlashes("//wrongbook_detail") && v2Enable
        ALog.e("NoteBookV2Interceptor", "matchInterceptRules isMatch:$isMatch,v2Enable:$v2Enable")
        return isMatch
    }

    private fun stripSlashes(path: String): String {
        return path.replace("//", "")
    }
}
