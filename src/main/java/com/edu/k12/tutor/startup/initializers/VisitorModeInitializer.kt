/*
 * Startup task that asks the account service to check the visitor-mode configuration and then
 * requests an IM token, wrapped in TaskObserver begin and end markers.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.frontier.IMTokenManager
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog

class VisitorModeInitializer : f() {

    public override fun run() {
        TaskObserver.instance.beginTask("VisitorModeInitializer")
        ALog.i("IInitTask", "VisitorModeInitializer")
        // Skipped silently when no AccountService instance is returned; the token request below
        // runs regardless.
        a_2.a(AccountService::class)?.checkVisitorModeConfig()
        IMTokenManager.requestToken()
        TaskObserver.instance.endTask("VisitorModeInitializer")
    }
}
