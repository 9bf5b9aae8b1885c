/*
 * Blocks guest access to flagged routes. matchInterceptRules fires only when the intent marks the
 * route disallow_guest and the account service does not report a login. onInterceptRoute then
 * opens the login flow and consumes the route.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor
import com.ss.android.agilelogger.ALog

/**
 * 仅拦截有"disallow_guest"参数的路由并跳转登录页
 */
class LoginRouteInterceptor : RouteInterceptor {

    companion object {
        private const val DISALLOW_GUEST = "disallow_guest"
    }

    override fun matchInterceptRules(routeIntent: RouteIntent?): Boolean {
        if (isLoginRequired(routeIntent) && !isLoggedIn()) {
            ALog.w("LoginInterceptor", "hit login schema")
            return true
        }
        return false
    }

    override fun onInterceptRoute(context: Context?, routeIntent: RouteIntent?): Boolean {
        getService<AccountService>()?.gotoLogin()
        return true
    }

    private fun isLoggedIn(): Boolean {
        val accountService = getService<AccountService>()
        // A missing AccountService counts as not logged in.
        return accountService?.isLogin() == true
    }

    /**
     * Each getter returns its default when the extra is absent or of another type. A String "1"
     * therefore passes only the third check, and an Int 1 passes only the second.
     */
    private fun isLoginRequired(routeIntent: RouteIntent?): Boolean {
        // 路由信息为空，不拦截
        routeIntent ?: return false
        // 包含键值对，判断 value 是否为 true
        return routeIntent.intent?.getBooleanExtra(DISALLOW_GUEST, false) == true
                // 包含键值对，判断 value 是否为 1
                || routeIntent.intent?.getIntExtra(DISALLOW_GUEST, 0) == 1
                // 包含键值对，判断 value 是否为"1"
                || routeIntent.intent?.getStringExtra(DISALLOW_GUEST) == "1"
    }
}
