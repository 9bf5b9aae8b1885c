/*
 * Supplies the signed-in account's uid as a string key for hybrid pages. The account service is
 * looked up once when the provider is constructed, and the uid is read from it on each getKey
 * call.
 */
package com.edu.tutor.business.hybrid.account

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.middleware.hybrid.provider.HybridKeyProvider

class AccountUidProvider : HybridKeyProvider {
    @JvmField
    val accountService: AccountService?

    init {
        MethodCollector.i(8413);
        // The service is looked up only here. If the lookup returns null, that null is kept, and
        // every later getKey call returns the empty string.
        accountService = com.bytedance.news.common.service.manager.a.a(AccountService::class)
        MethodCollector.o(8413);
    }

    override fun getKey(): String
        /**
         * 当前用户 uid 的字符串，取不到账号服务时为空串
         */
        {
            MethodCollector.i(8466);
            val str = accountService?.getUid()?.toString() ?: ""
            MethodCollector.o(8466);
            return str
        }
}
