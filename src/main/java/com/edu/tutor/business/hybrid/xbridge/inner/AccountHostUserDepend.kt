/*
 * Adapts the account module to the xbridge IHostUserDepend contract by forwarding each user query
 * or action to the object returned by a.a(AccountService::class). Every call is null-safe: if that
 * lookup yields null, getters return null, hasLogin returns false and the actions do nothing. Both
 * login overloads ignore their activity, callback and extra arguments and only open the login
 * flow. Logout clears the account and app state first, then opens login again.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.a.a_2 as a
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostUserDepend

class AccountHostUserDepend : IHostUserDepend {
    override fun login(
        activity: Activity,
        loginStatusCallback: IHostUserDepend.ILoginStatusCallback,
        extraInfo: Map<String, String>?
    ) {
        a.a(AccountService::class)?.gotoLogin()
    }

    override fun login(
        activity: Activity,
        loginStatusCallback: IHostUserDepend.ILoginStatusCallback,
        extra: Map<String, String>?,
        params: IHostUserDepend.LoginParamsExt
    ) {
        a.a(AccountService::class)?.gotoLogin()
    }

    override fun getAvatarURL(): String? {
        return a.a(AccountService::class)?.getAvatar()
    }

    override fun getBoundPhone(): String? {
        return a.a(AccountService::class)?.getPhone()
    }

    override fun getNickname(): String? {
        return a.a(AccountService::class)?.getUserName()
    }

    override fun getSecUid(): String? {
        return  a.a(AccountService::class)?.getSecID()
    }

    override fun getUniqueID(): String? {
        return  AppLog.l()
    }

    override fun getUserId(): String? {
        // A numeric uid becomes its decimal string, and a null lookup or uid stays null.
        return  a.a(AccountService::class)?.getUid()?.toString()
    }

    override fun hasLogin(): Boolean {
        // A missing AccountService is reported as logged out rather than throwing.
        return  a.a(AccountService::class)?.isLogin() ?: false
    }

    override fun logout(
        activity: Activity,
        logoutStatusCallback: IHostUserDepend.ILogoutStatusCallback,
        extraInfo: Map<String, String>?
    ) {
        // The account is logged out and deleted, extras are logged, and app-wide logout runs
        // before gotoLogin, so the login screen opens only after that state is cleared. Each step
        // looks the service up again.
        a.a(AccountService::class)?.logout()
        a.a(AccountService::class)?.accountDelete()
        Logger2.debug("HostUserDependImpl", "extraData=$extraInfo")

        AppContextHolder.onLogout()
        a.a(AccountService::class)?.gotoLogin()
    }

    override fun getUserModelExt(): IHostUserDepend.UserModelExt? {
        // No extended user model is offered, so callers always get null here.
        return null
    }
}
