/*
 * Lazy initializer that looks up AppInfoService, throwing NullPointerException when no
 * implementation is registered.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.news.common.service.manager.lookup.getService

internal object AppInfoServiceProvider : () -> AppInfoService {
    override fun invoke(): AppInfoService {
        return getService(AppInfoService::class)!!
    }
}
