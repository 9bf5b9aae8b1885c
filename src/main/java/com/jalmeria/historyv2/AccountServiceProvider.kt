/*
 * Calls getService for AccountService on every invocation, exposing that lookup as a plain () ->
 * AccountService function.
 */
package com.jalmeria.historyv2

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.lookup.getService

internal object AccountServiceProvider : () -> AccountService {
    private fun getAccountService(): AccountService = getService(AccountService::class)
    override fun invoke(): AccountService = getAccountService()
}
