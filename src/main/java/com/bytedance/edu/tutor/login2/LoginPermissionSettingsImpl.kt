/*
 * Serves and refreshes the LoginPermissionConfig stored under one settings key. getConfig looks
 * first in mCachedSettings, then parses the raw JSON string held in mStorage with
 * LoginPermissionConfigParser, and otherwise falls back to DefaultLoginPermissionConfigFactory;
 * both helpers are obtained through mInstanceCreator. updateSettings fetches an update when none
 * is passed and the stored version stamp or fetch flags call for one. It then writes the key's raw
 * JSON to mStorage and evicts the cached object, so the next getConfig reparses it. Reads that the
 * framework marks as too early are reported through iEnsure, but they are still answered.
 */
package com.bytedance.edu.tutor.login2

import com.bytedance.news.common.settings.api.ISettingsStorage
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.api.exposed.SettingsExposedManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.LocalSettingsStore
import com.bytedance.news.common.settings.internal.SettingsEnvironment
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class `LoginPermissionSettings$$Impl`(
    mStorage: ISettingsStorage?
) : LoginPermissionSettings {
    /**
     * Holds the raw JSON string for the key. When it is null, getConfig always falls back to the
     * default and updateSettings stores nothing.
     */
    private var mStorage: ISettingsStorage?
    private var mExposedManager: SettingsExposedManager
    private val mStickySettings: ConcurrentHashMap<String, Any> =
        ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> =
        ConcurrentHashMap<String, Any>()
    /**
     * Holds the parsed config for the key. updateSettings removes the entry whenever it writes a
     * new string, which forces getConfig to parse again.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> =
        ConcurrentHashMap<String, Any>()
    /**
     * Lets SettingsInstanceFactory build the default factory and the parser; any other class
     * yields null.
     */
    private val mInstanceCreator: SettingsInstanceCreator =
        object : SettingsInstanceCreator {
            override fun <T> create(c: Class<T>): T? {
                if (c == DefaultLoginPermissionConfigFactory::class.java) {
                    return DefaultLoginPermissionConfigFactory() as T
                }
                if (c == LoginPermissionConfigParser::class.java) {
                    return LoginPermissionConfigParser() as T
                }
                return null
            }
        }

    private var iEnsure: IEnsure? = null

    companion object {
        private val GSON: Gson = Gson()
    }

    init {
        this.mStorage = mStorage
        mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
        iEnsure = IEnsureWrapper.getInstance()
    }

    override fun getConfig(): LoginPermissionConfig {

        // Records that the key was read. An early read is only reported, with its access time and
        // thread name; the value is still returned.
        mExposedManager.markExposed("tutor_login_permission_need_double_check")
        if (SettingsExposedManager.isAccessTooEarly("tutor_login_permission_need_double_check")) {
            if (iEnsure != null) {
                iEnsure?.ensureNotReachHere(
                    "get settings key = tutor_login_permission_need_double_check" + " time = " + SettingsExposedManager.getAccessTime() + " thread name = " + java.lang.Thread.currentThread().getName()
                )
            }
        }

        var value: LoginPermissionConfig? = null
        // ConcurrentHashMap holds no null values, so a null here means updateSettings evicted the
        // entry between containsKey and get. In that case a default is returned and nothing is
        // cached.
        if (mCachedSettings.containsKey("tutor_login_permission_need_double_check")) {
            value = mCachedSettings["tutor_login_permission_need_double_check"] as LoginPermissionConfig?
            if (value == null) {
                value = SettingsInstanceFactory.obtain(
                    DefaultLoginPermissionConfigFactory::class.java,
                    mInstanceCreator
                ).create()
                if (iEnsure != null) {
                    iEnsure?.ensureNotReachHere("value == null tutor_login_permission_need_double_check")
                }
            }
        } else {
            // Parses the stored string only when storage exists and holds the key. A parse
            // exception falls back to the default and is reported.
            if (mStorage != null && mStorage!!.contains("tutor_login_permission_need_double_check")) {
                val json: String? = mStorage!!.getString("tutor_login_permission_need_double_check")
                val parser: LoginPermissionConfigParser =
                    SettingsInstanceFactory.obtain(LoginPermissionConfigParser::class.java, mInstanceCreator)
                try {
                    value = parser.parse(json)
                } catch (e: Exception) {
                    value = SettingsInstanceFactory.obtain(
                        DefaultLoginPermissionConfigFactory::class.java,
                        mInstanceCreator
                    ).create()
                    if (iEnsure != null) {
                        iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
                    }
                    e.printStackTrace()
                }
            } else {
                // With no storage or no stored key, the result is a fresh LoginPermissionConfig
                // with needDoubleCheck true.
                value = SettingsInstanceFactory.obtain(
                    DefaultLoginPermissionConfigFactory::class.java,
                    mInstanceCreator,
                ).create()
            }
            // The default from the missing-key path is cached too, so a string written to storage
            // later is only seen after updateSettings evicts this entry.
            if (value != null) {
                mCachedSettings["tutor_login_permission_need_double_check"] = value
            } else {
                // Reached when the parser returns null, for example when getString gives null. The
                // default is returned uncached, so the next call reads storage again.
                value = SettingsInstanceFactory.obtain(
                    DefaultLoginPermissionConfigFactory::class.java,
                    mInstanceCreator
                ).create()
                if (iEnsure != null) {
                    iEnsure?.ensureNotReachHere("value == null key = tutor_login_permission_need_double_check")
                }
            }
        }
        // Every branch ends with a non-null value, because the default factory always creates one.
        return value!!
    }

    /**
     * Uses the passed update if there is one; otherwise it decides whether to fetch one before
     * storing anything.
     */
    override fun updateSettings(update: SettingsUpdate?) {
        var update = update
        val sp = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        if (update == null) {
            // -2067654542 is the version stamp stored for this settings key
            if (-2067654542 == sp.getVersion("tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings")) {
                // The stamp matches, so a fetch happens only if needsFetch asks for it, or once in
                // one-SP mode while the key is not yet marked as fetched.
                if (sp.needsFetch(
                        "tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings",
                        ""
                    )
                ) {
                    update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                } else {
                    try {
                        if (update == null
                            && SettingsExposedManager.isUseOneSpForAppSettings()
                            && !sp.isOneSpFetched("tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings")
                        ) {
                            update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                            // Marked even when fetch returned null, so the one-SP fetch is not
                            // retried.
                            sp.markOneSpFetched("tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings")
                        }
                    } catch (t: Throwable) {
                        if (iEnsure != null) {
                            iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                        }
                    }
                }
            } else {
                // On a stamp mismatch the fetch always runs. In one-SP mode the stamp is written
                // only if an update came back, so a failed fetch is retried on the next call.
                update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                try {
                    if (SettingsExposedManager.isUseOneSpForAppSettings()) {
                        if (update != null) {
                            sp.setVersion(
                                "tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings",
                                -2067654542
                            )
                        }
                    } else {
                        sp.setVersion(
                            "tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings",
                            -2067654542
                        )
                    }
                } catch (t: Throwable) {
                    // If the one-SP check throws, the stamp is written only when an update
                    // arrived.
                    if (update != null) {
                        sp.setVersion(
                            "tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings",
                            -2067654542
                        )
                    }
                    if (iEnsure != null) {
                        iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        // Without storage or an update there is nothing to persist, so the token is not saved
        // either.
        if (mStorage == null || update == null) {
            return
        }
        val storage = mStorage
        val settings: JSONObject? = update.appSettings
        // If appSettings lacks the key, the stored string and cache stay as they are, but apply
        // and the token save still run.
        if (settings != null && settings.has("tutor_login_permission_need_double_check")) {
            // Stores the value's string form; getConfig parses it lazily.
            storage!!.putString(
                "tutor_login_permission_need_double_check",
                settings.optString("tutor_login_permission_need_double_check")
            )
            mCachedSettings.remove("tutor_login_permission_need_double_check")
        }
        // Commits the storage edits.
        storage!!.apply()
        // Saves the update's token under the same composite key used for the version stamp.
        sp.saveUpdateToken(
            "tutor_login_permission_need_double_check_com.bytedance.edu.tutor.login.LoginPermissionSettings",
            update.updateToken
        )
    }
}
