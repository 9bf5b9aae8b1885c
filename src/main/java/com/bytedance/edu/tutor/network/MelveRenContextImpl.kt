/*
 * Supplies the network middleware with app-level context: named preferences through
 * SharedPreferencesCache, the user ID, the API base URL and the CA policy choice. isSelfCAPolicy
 * returns true unless SpProjectService reports local, including when that service is missing.
 * getUserID returns "0" when the account service or its uid is absent.
 */
package com.bytedance.edu.tutor.network

import android.app.Application
import android.content.SharedPreferences
import com.bytedance.edu.tutor.ApiHosts
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.middleware.network.MelveRenContextService

class MelveRenContextImpl: MelveRenContextService {
    override fun getSP(name: String): SharedPreferences {
        val application: Application = AppContext.application()
        return SharedPreferencesCache.getPreferences(application, name, true)
    }

    override fun isSelfCAPolicy(): Boolean {
        return getService<SpProjectService>()?.isLocal() != true
    }

    override fun getUserID(): String {
        return (getService<AccountService>()?.getUid() ?: 0L).toString()
    }

    override fun getApiUrl(): String {
        return ApiHosts.getApiBaseUrl()
    }

}
