/*
 * Turns two test-automation deep links into SpProjectService calls: one carries phone and SMS code
 * extras for auto login, the other carries an environment host. matchInterceptRules picks either
 * route by a substring of the URL. onInterceptRoute re-checks the URL and consumes the route only
 * when the needed extras are non-empty.
 */
package com.bytedance.edu.tutor.router

import android.content.Context
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.RouteIntent
import com.bytedance.router.interceptor.RouteInterceptor

/**
 * 自动化测试路由拦截器，拦截自动登录、自动切换环境的路由，
 * 并交给 SpProjectService 处理。
 */
class AutoTestRouteInterceptor : RouteInterceptor {

    private val loginPath = "auto_test_login"
    private val envPath = "auto_test_env"
    override fun onInterceptRoute(context: Context, routeIntent: RouteIntent): Boolean {
        // Login is checked first, so a URL holding both markers never reaches the environment
        // branch.
        if (routeIntent.url.contains(loginPath)) {
            val phoneNum = routeIntent.intent.getStringExtra("phone") ?: ""
            val smsCode = routeIntent.intent.getStringExtra("smscode") ?: ""
            // The code is masked one asterisk per character, so "123456" logs as "******".
            Logger2.debug(
                "AutoTestInterceptor",
                "[onInterceptRoute] phoneNum=$phoneNum smscode=${"*".repeat(smsCode.length)}"
            )
            if (phoneNum.isNotEmpty() && smsCode.isNotEmpty()) {
                // Returns true even if the service lookup yields null.
                getService<SpProjectService>()?.autoLogin(phoneNum, smsCode)
                return true
            }
        } else if (routeIntent.url.contains(envPath)) {
            val envHost = routeIntent.intent.getStringExtra("env") ?: ""
            Logger2.debug("AutoTestInterceptor", "[onInterceptRoute] env=$envHost")
            if (envHost.isNotEmpty()) {
                getService<SpProjectService>()?.autoChangeEnv(envHost)
                return true
            }
        }
        return false
    }

    override fun matchInterceptRules(routeIntent: RouteIntent): Boolean {
        Logger2.debug("AutoTestInterceptor", "[onInterceptRoute] url=${routeIntent.url}")
        return routeIntent.url.contains(loginPath) || routeIntent.url.contains(envPath)
    }
}
