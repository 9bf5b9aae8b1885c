/*
 * Declares a service contract with one call taking a Long time value.
 */
package com.bytedance.edu.tutor.account.login

import com.bytedance.news.common.service.manager.IService

interface LoginService : IService {
    fun syncParentApproveTime(time: Long)
}
