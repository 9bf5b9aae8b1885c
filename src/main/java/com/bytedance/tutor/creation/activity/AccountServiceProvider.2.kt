package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.ext.ServiceLocator

/**
 * 账户服务提供者
 * 职责：获取账户服务实例
 */
object AccountServiceProvider : () -> AccountService {

    override fun invoke(): AccountService {
        return getAccountService()
    }

    private fun getAccountService(): AccountService {
        // The `!!` throws NullPointerException when no AccountService is registered, instead of
        // returning null.
        return ServiceLocator.getService(AccountService::class)!!
    }
}
