package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ext.ServiceLocator

/**
 * 账户服务提供者
 * 职责：获取账户服务实例
 *
 * Throws if no AccountService is registered, or if the registered service is of another type.
 */
internal object AccountServiceProvider : () -> AccountService {
    override fun invoke(): AccountService {
        return getAccountService()
    }

    private fun getAccountService(): AccountService {
        // The `!!` throws NullPointerException when no AccountService is registered, instead of
        // returning null.
        val service: IService? = ServiceLocator.getService(AccountService::class)
        return service!! as AccountService
    }
}
