/*
 * Gates scheme navigation behind login for force-audit users. When isForceAuditUser holds,
 * openSchemaWithLogin opens the login page and hands the navigation to a LoginStateCallback;
 * otherwise it opens the scheme at once.
 */
package com.bytedance.edu.tutor.login

import android.content.Context
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager

fun SchemeRouter.openSchemaWithLogin(context: Context, schema: String, callback: (() -> Unit)? = null) {
    if (isForceAuditUser()) {
        getService<AccountService>()?.gotoLogin(false, false)
        // This callback opens the schema once login starts, and it runs the optional callback only
        // when it is destroyed.
        getService<AccountService>()?.registerLoginStateCallback(LoginStateCallback(context, schema, callback))
    } else {
        openScheme(context, schema)
    }
}

// Users on a force-audit channel must log in first, unless they are already logged in or are parents
fun isForceAuditUser(): Boolean {
    val channel = getService<AppInfoService>()?.getChannel()
    val forceAuditChannel = SettingsManager.get(
        TutorBusinessSettings::class.java
    ).settingsData?.forceAuditChannel ?: listOf("huawei_520947")
    val forceAuditUser = forceAuditChannel.contains(channel)
    // A missing account service counts as not logged in and not a parent.
    val isLogin = getService<AccountService>()?.isLogin() == true
    val isParent = getService<AccountService>()?.getUserStatus() == UserState.PARENT
    return forceAuditUser && isLogin.not() && isParent.not()
}
