/*
 * Keeps launch, home tab and guide flags in the "sp_home" store and a push flag in "sp_push", each
 * fetched lazily from SharedPreferencesCache on first use. The two study flags also keep an
 * in-memory copy: reads fall back from it to storage, and writes compare against it. Per-user and
 * per-id flags build their keys by appending the uid or id to a fixed prefix. The same-day launch
 * check reads the timestamp that recordAppLaunchDate stores.
 */
package com.bytedance.edu.tutor.appstate

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.bytedance.news.common.service.manager.lookup.a_2
import java.util.Calendar
import java.util.Date

object AppLaunchPrefs {

    private val homePrefs by lazy { SharedPreferencesCache.getPreferences(AppContext.application(), "sp_home", false) }
    /**
     * Uses the same store name as homePrefs, so while the cache holds that entry both properties
     * resolve to one instance.
     */
    private val homePrefsBackup by lazy { SharedPreferencesCache.getPreferences(AppContext.application(), "sp_home", false) }

    private val pushPrefs by lazy { SharedPreferencesCache.getPreferences(AppContext.application(), "sp_push", false) }

    /**
     * Returns the cached value when it is set, otherwise the stored flag with false as default, so
     * the result is never actually null.
     */
    fun getHasEnteredStudyTab(): Boolean? = hasEnteredStudyTab ?: homePrefs.getBoolean("has_enter_study_tab", false)

    fun setHasEnteredStudyTab(value: Boolean?) {
        // Writes only a non-null value that differs from the cache, so when the cache is empty any
        // non-null value is written. Passing null skips storage and clears the cache, so the next
        // get rereads storage.
        if(value != null && hasEnteredStudyTab != value) {
            homePrefs.edit().putBoolean("has_enter_study_tab", value).apply()
        }
        hasEnteredStudyTab = value
    }

    private var hasEnteredStudyTab: Boolean? = null

    private var hasStudyGuideShowed: Boolean? = null

    fun getHasStudyGuideShowed(): Boolean? = hasStudyGuideShowed ?: homePrefs.getBoolean("has_study_guide_showed", false)

    fun setHasStudyGuideShowed(value: Boolean?) {
        if(value != null && hasStudyGuideShowed != value) {
            homePrefs.edit().putBoolean("has_study_guide_showed", value).apply()
        }
        hasStudyGuideShowed = value
    }

    /**
     * -1 is returned when no tab has been stored.
     */
    fun getLandingTab(): Int = homePrefs.getInt("landing_tab", -1)

    fun setLandingTab(value: Int) {
        homePrefs.edit().putInt("landing_tab", value).apply()
    }

    fun getLastLoginMethod(): Int = homePrefs.getInt("last_login_method", -1)

    fun setLastLoginMethod(value: Int) {
        homePrefs.edit().putInt("last_login_method", value).apply()
    }

    fun setCameraEntrance(value: Boolean) {
        homePrefs.edit().putBoolean("camera_entrance_key", value).apply()
    }

    /**
     * With no uid, or when d.b(uid) is false, the name counts as shown. Otherwise it reads the
     * per-user key: for example, uid 42 reads "user_name42", with default false.
     */
    fun isUserNameShown(): Boolean {
        val uid = a_2.a(AccountService::class)?.getUid()?.toString()
        if (uid != null && d.b(uid))  {
            return homePrefs.getBoolean("user_name$uid", false)
        }
        return true
    }

    fun setUserNameShown(value: Boolean) {
        val uid = a_2.a(AccountService::class)?.getUid()?.toString()
        if (uid != null && d.b(uid))  {
            // KevaEditor stores each put as soon as it is called, so this write lands without
            // apply.
            homePrefs.edit().putBoolean("user_name$uid", value)
        }
    }

    fun isAppLaunched(): Boolean  = homePrefs.getBoolean("app_launch", false)

    fun setAppLaunched(value: Boolean)  {
        homePrefs.edit().putBoolean("app_launch", value)
    }

    /**
     * A null or empty id always reports false; any other id reads the key
     * "study_treasure_chest_guide_" plus the id.
     */
    fun isTreasureChestGuideShown(id: String?) : Boolean {
        if (id.isNullOrEmpty()) {
            return false;
        }
        return homePrefs.getBoolean("study_treasure_chest_guide_$id", false)
    }

    /**
     * With no stored date the default is the current time, so this returns true. Otherwise both
     * instants are compared by era, year and day of year in the default time zone. A launch at
     * 23:50 and a check at 00:10 the next day differ in day of year and give false.
     */
    fun isAppLaunchedToday(): Boolean {
        val nowTime = System.currentTimeMillis()
        val launchDate = homePrefs.getLong("app_launch_date", nowTime)
        val launchCalendar: Calendar = Calendar.getInstance().apply {
            time = Date(launchDate)
        }
        val nowCalendar: Calendar = Calendar.getInstance().apply {
            time = Date(nowTime)
        }
        return launchCalendar.get(Calendar.ERA) == nowCalendar.get(Calendar.ERA) &&
                launchCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                launchCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Stamps the current time that isAppLaunchedToday compares against.
     */
    fun recordAppLaunchDate() {
        homePrefs.edit().putLong("app_launch_date", System.currentTimeMillis())
    }

    fun clearLaunchState()  {
        homePrefs.edit().remove("app_launch")
        homePrefs.edit().remove("app_launch_date")
        homePrefs.edit().remove("app_launch_date")
    }

    fun isHasShown(): Boolean = homePrefsBackup.getBoolean("hasShow", false)

    fun setHasShown(value: Boolean) {
        homePrefsBackup.edit().putBoolean("hasShow", value)
    }

    fun getAppUpdateVersionCode(): Int = homePrefs.getInt("app_update_version_code", -1)

    fun setAppUpdateVersionCode(value: Int) {
        homePrefs.edit().putInt("app_update_version_code", value)
    }

    fun setFromPush(value: Boolean) {
        pushPrefs.edit().putBoolean("from_push", value).apply()
    }

    fun isNeedRebootApp(): Boolean = homePrefs.getBoolean("is_need_reboot_app", false)

    fun setNeedRebootApp(value: Boolean) {
        homePrefs.edit().putBoolean("is_need_reboot_app", value).apply()
    }
}
