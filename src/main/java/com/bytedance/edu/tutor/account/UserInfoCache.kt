/*
 * Keeps User objects in two layers, keyed by the string form of the user id: an in-memory map, and
 * preferences that hold each user as Gson JSON. Saving writes to both layers. Reading checks the
 * map first, then parses the stored JSON and copies a successful parse into the map, so later
 * reads skip parsing.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.Gson

object UserInfoCache {
    private val preferences by lazy {
        SharedPreferencesCache.getPreferences(AppContext.getApplication(), "user_info_cache", false)
    }
    private val userCache = mutableMapOf<String, User>()

    fun saveUserInfo(userInfo: User?) {
        Logger2.debug("UserInfoCache", "saveUserInfo userInfo=$userInfo")
        // A null user, or one whose userId is null, is ignored and stored nowhere.
        userInfo ?: return
        userInfo.userId?.toString()?.let {
            userCache[it] = userInfo
            preferences.edit().putString(it, Gson().toJson(userInfo)).apply()
        }
    }

    /**
     * The default id is read from AccountService on each call; a missing service or uid makes it
     * null, so the method returns null.
     */
    fun getUserInfo(userId: String? = a_2.a(AccountService::class)?.getUid()?.toString()): User? {
        Logger2.debug("UserInfoCache", "getUserInfo userId=$userId")
        userId ?: return null
        userCache[userId]?.let {
            Logger2.debug("UserInfoCache",
                "getUserInfo cache screenName=${it.screenName} grade=${it.grade}")
            return it
        }
        val infoStr = preferences.getString(userId, "") ?: ""
        Logger2.debug("UserInfoCache", "getUserInfo infoStr=$infoStr")
        if (infoStr.isEmpty()) {
            return null
        }
        // Malformed JSON gives null and is not put in the map, so every later call for that id
        // parses it again.
        val userInfo = try {
            Gson().fromJson(infoStr, User::class.java)
        } catch (e: Exception) {
            null
        }
        userInfo?.let {
            userCache[userId] = it
        }
        Logger2.debug("UserInfoCache", "getUserInfo sp userInfo=$userInfo")
        return userInfo
    }

    /** Forgets every cached user, in memory and in the preferences. */
    fun clear() {
        userCache.clear()
        preferences.edit().clear().apply()
    }
}
