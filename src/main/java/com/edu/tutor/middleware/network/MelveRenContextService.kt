/*
 * Service interface, looked up through IService, that gives SharedPreferences by name, an API URL,
 * a CA policy flag and the user ID.
 */
package com.edu.tutor.middleware.network

import android.content.SharedPreferences
import com.bytedance.news.common.service.manager.IService

interface MelveRenContextService : IService {
    fun getSP(name: String): SharedPreferences?
    fun getApiUrl(): String?
    fun isSelfCAPolicy(): Boolean
    fun getUserID(): String?
}
