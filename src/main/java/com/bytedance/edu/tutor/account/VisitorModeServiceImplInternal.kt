/*
 * Enforces per-feature usage limits for visitors. Logged-in users always pass; anyone else passes
 * while their stored count for the feature is below a limit. That limit comes from a config parsed
 * once from VisitorStore, or from the feature's own level when there is no config. The checkEnable
 * overloads join the check, the count increment and the login prompt, and notifyConfigChanged
 * replaces the cached config.
 */
package com.bytedance.edu.tutor.account

import android.content.Context
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.roma.LoginPopupModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.AppLauncher
import com.bytedance.edu.tutor.utils.VisitorStore
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.user_register.kotlin.LimitConf

internal object VisitorModeServiceImplInternal : VisitorModeService {
    private val accountService : AccountService? by lazy { getService(AccountService::class) }

    private var limitConfig: LimitConf? = null

    private var limitConfigInit : Boolean = false

    private fun getLimitConfig() : LimitConf? {
        checkConfigInit()
        return limitConfig
    }

    private fun checkConfigInit() {
        // The flag is set before parsing, so loading is tried only once, even when the stored data
        // yields no config.
        if(!limitConfigInit) {
            limitConfigInit = true
            val s = VisitorStore.instance.getOriginData()
            limitConfig = GsonFactory.fromJson(s, LimitConf::class.java)
        }
    }

    override fun checkEnable(feature: VisitorModeType, callback: () -> Unit) {
        if(isEnable(feature)) {
            callback.invoke()
            // The count goes up only after the callback returns, so a callback that throws leaves
            // the count unchanged.
            addCount(feature)
        } else {
            loginWhenLimitReached()
        }
    }

    override fun checkEnable(feature: VisitorModeType): Boolean {
        return if(isEnable(feature)) {
            addCount(feature)
            true
        } else {
            loginWhenLimitReached()
            false
        }
    }

    override fun isEnable(feature: VisitorModeType): Boolean {
        val logined = accountService?.isLogin()
        if (logined == true) {
            return true
        }

        // Example: with a limit of 3, counts 0 to 2 pass, and the fourth use sees count 3 and is
        // refused.
        val limit = getLimitConfig()?.let {
            feature.getLimit(it)
        } ?: feature.level

        return VisitorStore.instance.getCount(feature.name) < limit
    }

    override fun addCount(feature: VisitorModeType) {
        val logined = accountService?.isLogin()
        // 仅在能确定未登录时计数
        if (logined != false) {
            return
        }

        VisitorStore.instance.increment(feature.name)
    }

    override fun loginWhenLimitReached() {
        Logger2.info("AccountServiceImpl", "跳转登录")
        try {
            // When there is a current activity, the login popup opens for a result; otherwise
            // AppLauncher is called instead. Any exception is only logged.
            if (AppContextHolder.listenerRegistry.currentActivity() != null) {
                val model = LoginPopupModel(
                    schemaExtraParams = mapOf("to_home_after_login" to "true")
                )
                SchemeRouter.openRomaForResult(
                    model = model,
                    context = AppContextHolder.listenerRegistry.currentActivity() as Context,
                    requestCode = 153
                )
            } else {
                AppLauncher.launchApp(AppContext.context, "com.brisabex.hippo")
            }
        } catch (e: Exception) {
            Logger2.error("AccountServiceImpl", "gotoLogin exception:$e")
        }
    }

    internal fun notifyConfigChanged(newConfig: LimitConf?) {
        limitConfig = newConfig
    }
}
