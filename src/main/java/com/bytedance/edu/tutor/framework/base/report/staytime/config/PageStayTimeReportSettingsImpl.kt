/*
 * Serves the page stay time config through a per-instance cache. getConfig returns the cached
 * config when present. Otherwise it parses the content from mStorage with SettingsParser, and it
 * falls back to DefaultSettingsFactory's empty config when storage is missing, parsing throws or
 * the result is null. updateSettings writes new content for the same key into mStorage and evicts
 * the cache entry, so the next getConfig reparses. Unexpected states go to
 * iEnsure.ensureNotReachHere when iEnsure is non-null.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.config

import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.e
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class `PageStayTimeReportSettings$$Impl`(private var mStorage: i?) : PageStayTimeReportSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Holds the parsed config under the setting key. It is filled on the first getConfig miss and
     * cleared by updateSettings when new content arrives. ConcurrentHashMap rejects null values,
     * so only non-null configs are stored.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Creates a new DefaultSettingsFactory or SettingsParser when asked for exactly that class,
     * and returns null for any other class.
     */
    private val mInstanceCreator: e = object : e {
        override fun <T: Any?> a(cls: Class<T>): T? {
            return when (cls) {
                DefaultSettingsFactory::class.java -> DefaultSettingsFactory() as T
                SettingsParser::class.java -> SettingsParser() as T
                else -> null
            }
        }
    }
    private var mExposedManager: a_2 = a_2.a(b_2.b())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun getConfig(): PageStayTimeReportSettingsConfig {
        var value: PageStayTimeReportSettingsConfig? = null
        val settingKey = "page_stay_time_report_settings"
        mExposedManager.a(settingKey)
        if (a_2.c(settingKey) && iEnsure != null) {
            iEnsure.ensureNotReachHere("get settings key = " + settingKey + " time = " + a_2.c() + " thread name = " + Thread.currentThread().name)
        }
        // Cache hit: returns the stored config without reading mStorage, so storage changes are
        // not seen until the entry is evicted.
        if (mCachedSettings.containsKey(settingKey)) {
            value = mCachedSettings[settingKey] as PageStayTimeReportSettingsConfig?
            if (value == null) {
                value = d.a(
                    DefaultSettingsFactory::class.java, mInstanceCreator
                ).createDefaultConfig()
                iEnsure?.ensureNotReachHere("value == null $settingKey")
            }
        } else {
            // Cache miss: content is parsed only when mStorage is set and its b(settingKey) check
            // passes; otherwise the empty default is used and then cached below.
            if (mStorage != null && mStorage!!.b(settingKey)) {
                val content = mStorage!!.a(settingKey)
                val parser = d.a(
                    SettingsParser::class.java, mInstanceCreator
                )
                try {
                    value = parser.parseConfig(content)
                } catch (e: Exception) {
                    value = d.a(
                        DefaultSettingsFactory::class.java, mInstanceCreator
                    ).createDefaultConfig()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$content")
                    e.printStackTrace()
                }
            } else {
                value = d.a(
                    DefaultSettingsFactory::class.java, mInstanceCreator
                ).createDefaultConfig()
            }
            // Any non-null result is cached, defaults included. A null result, such as parseConfig
            // gives for null content, is replaced by a fresh default that is not cached, so the
            // next call reads storage again.
            if (value != null) {
                mCachedSettings[settingKey] = value
            } else {
                value = d.a(
                    DefaultSettingsFactory::class.java, mInstanceCreator
                ).createDefaultConfig()
                iEnsure?.ensureNotReachHere("value == null key = $settingKey")
            }
        }
        return value
    }

    /**
     * Uses the given update; when given null, it may fetch one through f.a(b_2.b()).a(""),
     * depending on values kept in localStore under the class-qualified key. It then applies the
     * update to mStorage.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        val localStore = h.a(b_2.b())
        var update = settingsUpdate
        if (update == null) {
            // When localStore.c for the class-qualified key differs from -926454318, an update is
            // fetched. localStore.a is then called with that number: always when a_2.b() is false,
            // and only for a non-null update when a_2.b() is true or throws.
            if (-926454318 != localStore.c("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings")) {
                update = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (update != null) {
                            localStore.a("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings", -926454318)
                        }
                    } else {
                        localStore.a("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings", -926454318)
                    }
                } catch (e: Throwable) {
                    if (update != null) {
                        localStore.a("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings", -926454318)
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (localStore.c("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings", "")) {
                update = f.a(b_2.b()).a("")
            } else {
                try {
                    if (update == null && a_2.b() && !localStore.e("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings")) {
                        update = f.a(b_2.b()).a("")
                        localStore.d("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings")
                    }
                } catch (e: Throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        val storage = mStorage
        val settingKey = "page_stay_time_report_settings"
        if (update != null && storage != null) {
            val settings = update.a
            // Stored content is replaced, and the cache entry evicted, only when the update's a
            // object has the page_stay_time_report_settings key. Updates without that key leave
            // the cached config in place.
            if (settings != null && settings.has("page_stay_time_report_settings")) {
                storage.a("page_stay_time_report_settings", settings.optString("page_stay_time_report_settings"))
                mCachedSettings.remove(settingKey)
            }
            // Runs for every non-null update while storage is present, even when the key was
            // absent, and passes update.c to localStore.b.
            storage.a()
            localStore.b("page_stay_time_report_settings_com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings", update.c)
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
