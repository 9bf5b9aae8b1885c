package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ext.ServiceLocator

/**
 * Throws if no AccountService is registered, or if the registered service is of another type.
 */
internal object AccountServiceProvider : () -> AccountService {
    override fun invoke(): AccountService {
        val service: IService? = ServiceLocator.getService(AccountService::class)
        return service!! as AccountService
    }
}
