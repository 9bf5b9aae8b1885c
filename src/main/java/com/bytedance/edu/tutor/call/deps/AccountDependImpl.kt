/*
 * Supplies the SDK with the current user id and login status by looking up the account service on
 * every read, so no value is cached and each call reflects the service's state at that moment.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.news.common.service.manager.lookup.getService
import com.valreria.im.depend.SdkInfo

object AccountDependImpl : SdkInfo {

    private fun getAccountService(): AccountService? {
        return getService(AccountService::class)
    }

    override val userId: String get() {
        val accountService = getAccountService()
        return accountService?.getUid()?.toString() ?: ""
    }

    override fun isLoggedIn(): Boolean = !isTouristMode()

    fun isTouristMode(): Boolean {
        val accountService = getAccountService()
        // Tourist mode is true when the service is missing or the visitor uid is nonzero; only a
        // present service reporting visitor uid 0 counts as logged in.
        val isTouristMode = !(accountService != null && accountService.getVisitorUid() == 0L)
        HippoCallLogger.info("FlowImAccountImpl", "[isTouristMode] isTouristMode=$isTouristMode")
        return isTouristMode
    }
}
