/*
 * Caches login-related data in the "userinfo_status" preferences: schema strings and per-user
 * profile values. Per-user keys add the current uid from AccountService as a suffix with no
 * separator. When the service is absent or the uid fails validAll, saves are dropped silently and
 * reads return null. Except for the home-page schema, schemas are shared by every account. Objects
 * are written as JSON through JsonConverter and read back with Gson and a TypeToken, and any parse
 * failure yields null. Writes use apply(), which updates memory at once and commits to disk
 * asynchronously.
 */
package com.bytedance.edu.tutor.login.util

import android.content.SharedPreferences
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.login.viewmodel.TaskCenterData
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.kit.resourceloader.utils.text.validAll
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.Gson

object LoginCacheStore {
    
    private val prefsLazy = lazy {
        SharedPreferencesCache.getPreferences(AppContext.application, "userinfo_status", false)
    }
    private val prefs: SharedPreferences
        get() = prefsLazy.value
    
    // ================= Schema 相关 =================
    
    /**
     * 保存所有Schema数据
     */
    fun saveCreateRecordSchema(schema: String?) {
        // Putting a null string into SharedPreferences removes the key, so saving a null schema
        // clears it, and hasAllSchemas then returns false.
        prefs.edit().putString("create_record_schema", schema).apply()
    }
    fun saveHomePageSchema(schema: String?) {
        // The home-page schema is stored per user, e.g. uid 123 gives the key
        // "home_page_schema123". It is written only while a valid uid exists.
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                prefs.edit().putString("home_page_schema$uid", schema).apply()
            }
        }
       
    }
    
    fun saveGoldMallSchema(schema: String?) {
        prefs.edit().putString("gold_mall_schema", schema).apply()
    }
    
    fun saveTaskCenterSchema(schema: String?) {
        prefs.edit().putString("task_center_schema", schema).apply()
    }
    
    fun saveMyBackgroundSchema(schema: String?) {
        prefs.edit().putString("my_background_schema", schema).apply()
    }
    
    fun saveChangeBackgroundSchema(schema: String?) {
        prefs.edit().putString("change_background_schema", schema).apply()
    }
    
    fun saveChangeAvatarFrameSchema(schema: String?) {
        prefs.edit().putString("change_avatar_frame_schema", schema).apply()
    }
    
    /**
     * 获取所有Schema数据并判断是否都存在
     */
    fun hasAllSchemas(): Boolean {
        // Returns true only when all seven schemas are present and pass validAll, and stops at the
        // first missing one. The home-page schema depends on the current uid, so switching
        // accounts can make this false while the shared schemas are still stored.
        return getCreateRecordSchema()?.validAll() == true &&
               getHomePageSchema()?.validAll() == true &&
               getGoldMallSchema()?.validAll() == true &&
               getTaskCenterSchema()?.validAll() == true &&
               getMyBackgroundSchema()?.validAll() == true &&
               getChangeBackgroundSchema()?.validAll() == true &&
               getChangeAvatarFrameSchema()?.validAll() == true
    }

    fun getCreateRecordSchema(): String? {
        return prefs.getString("create_record_schema", null)
    }

    fun getHomePageSchema(): String? {
        // Uses the same key as saveHomePageSchema, and gives null both when no valid uid exists
        // and when nothing was saved for that uid.
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                prefs.getString("home_page_schema$it", null)
            } else {
                null
            }
        }
    }
    fun getGoldMallSchema(): String? {
        return prefs.getString("gold_mall_schema", null)
    }
    
    fun getTaskCenterSchema(): String? {
        return prefs.getString("task_center_schema", null)
    }
    
    fun getMyBackgroundSchema(): String? {
        return prefs.getString("my_background_schema", null)
    }
    
    fun getChangeBackgroundSchema(): String? {
        return prefs.getString("change_background_schema", null)
    }

    fun getChangeAvatarFrameSchema(): String? {
        return prefs.getString("change_avatar_frame_schema", null)
    }
    
    // ================= 用户基本数据 =================
    
    /**
     * 保存用户基本信息
     */
    fun saveUserRegion(userRegion: String?) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                // Per-user keys here must match the getters exactly; "user_region${uid}" and
                // "user_region$it" build the same string.
                prefs.edit().putString("user_region${uid}", userRegion).apply()
            }
        }
    }
    
    fun saveUserGrade(userGrade: String?) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                prefs.edit().putString("user_grade$uid", userGrade).apply()
            }
        }
    }
    
    fun saveTaskCenterCard(taskCenterData: TaskCenterData) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                // Written with JsonConverter but read back in getTaskCenterCard with a plain Gson
                // instance, so both must map TaskCenterData fields the same way for the round trip
                // to work.
                prefs.edit().putString("task_center_card_data$uid", JsonConverter.toJson(taskCenterData)).apply()
            }
        }
    }
    
    fun getTaskCenterCard(): TaskCenterData? {
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                // A missing key gives a null jsonString, and Gson returns null for null input. Any
                // parse exception is caught and turned into null, and the as? cast guards the
                // result type.
                val jsonString = prefs.getString("task_center_card_data$it", null)
                try {
                    val type = TaskCenterTypeToken().type
                    val obj = Gson().fromJson<TaskCenterData?>(jsonString, type)
                    obj as? TaskCenterData
                } catch (e: Throwable) {
                    null
                }
            } else {
                null
            }
        }
    }
    
    /**
     * Returns 0 for a valid uid that has nothing stored, and null only when there is no valid uid,
     * so "never saved" and a saved 0 look the same.
     */
    fun getGoldNum(): Int? {
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                prefs.getInt("gold_num$it", 0)
            } else {
                null
            }
        }
    }
    
    fun getAvatarGrade(): String? {
            return getService(AccountService::class)?.getUid()?.toString()?.let {
                if (it.validAll()) {
                    prefs.getString("avatar_grade$it", null)
                } else {
                    null
                }
            }
        }

    fun getUserRegion(): String? {
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                prefs.getString("user_region$it", null)
            } else {
                null
            }
        }
    }

    fun getUserGrade(): String? {
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                prefs.getString("user_grade$it", null)
            } else {
                null
            }
        }
    }

    fun getAvatarFrame(): Image? {
        return getService(AccountService::class)?.getUid()?.toString()?.let {
            if (it.validAll()) {
                // The frame is stored as JSON text by saveAvatarFrame and parsed here through
                // ImageTypeToken; any missing or malformed data gives null.
                val jsonString = prefs.getString("user_avatar_frame$it", null)
                try {
                    val type = ImageTypeToken().type
                    val obj = Gson().fromJson<Image?>(jsonString, type)
                    obj as? Image
                } catch (e: Throwable) {
                    null
                }
            } else {
                null
            }
        }
    }

    fun saveAvatarFrame(image: Image?) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                prefs.edit().putString("user_avatar_frame$uid", JsonConverter.toJson(image)).apply()
            }
        }
    }

    fun saveGoldNum(goldNum: Int?) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                // A null goldNum is stored as 0, so after any save getGoldNum returns a number for
                // that uid.
                prefs.edit().putInt("gold_num$uid", goldNum?:0).apply()
            }
        }
    }

    fun saveAvatarGrade(avatarGrade: String?) {
        getService(AccountService::class)?.getUid()?.toString()?.let { uid ->
            if (uid.validAll()) {
                prefs.edit().putString("avatar_grade$uid", avatarGrade).apply()
            }
        }
    }
}
