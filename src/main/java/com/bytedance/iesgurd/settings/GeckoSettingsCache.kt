/*
 * Persists global, local and extra gecko settings by serializing each with Gson into its own
 * shared-preference string key and reading them back. Each getter returns null when its key is
 * absent or the stored JSON fails to parse, so callers must handle a missing cache. Instance
 * methods use a context captured at construction, while the extra-settings getter is static and
 * fetches the context on each call.
 */
package com.bytedance.iesgurd.settings

import android.content.Context

import com.bytedance.geckox.gson.GsonUtil
import com.bytedance.geckox.logger.GeckoLogger
import com.bytedance.geckox.settings.model.GlobalConfigSettings
import com.bytedance.geckox.settings.model.SettingsLocal
import com.bytedance.geckox.utils.SpUtils
import com.bytedance.iesgurd.core.BottomLayoutV3Module

/** Stores gecko settings as JSON strings in shared preferences. */
class GeckoSettingsCache {

    /**
     * Captured once when the cache is constructed and may be null; the instance methods pass it to
     * SpUtils unchanged.
     */
    private val context: Context? = BottomLayoutV3Module.context()

    fun saveGlobalSettings(configSettings: GlobalConfigSettings) {
        GeckoLogger.debug("settings cache stored")
        SpUtils.getInstance().putString(
            context, "gecko_settings",
            GsonUtil.instance().gson.toJson(configSettings)
        )
    }

    fun saveLocalSettings(local: SettingsLocal) {
        GeckoLogger.debug("settings local cache stored: ${local.appVersion}")
        SpUtils.getInstance().putString(
            context, "gecko_settings_local",
            GsonUtil.instance().gson.toJson(local)
        )
    }

    fun getSettings(): GlobalConfigSettings? {
        val json = SpUtils.getInstance().getString(context, "gecko_settings", null)
        if (json != null) {
            // Any Throwable from parsing, such as corrupted JSON, is swallowed and turned into
            // null.
            return try {
                GsonUtil.instance().gson.fromJson(json, GlobalConfigSettings::class.java)
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    fun getLocalSettings(): SettingsLocal? {
        val json = SpUtils.getInstance().getString(context, "gecko_settings_local", null)
        if (json != null) {
            return try {
                GsonUtil.instance().gson.fromJson(json, SettingsLocal::class.java)
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    fun saveExtraSettings(extra: SettingsExtra?) {
        GeckoLogger.debug("settings extra cache stored")
        // A null extra is still logged, but nothing is written, so any previously stored extra
        // JSON is kept.
        extra ?: return
        SpUtils.getInstance().putString(
            context, "gecko_settings_extra",
            GsonUtil.instance().gson.toJson(extra)
        )
    }

    companion object {
        fun getExtraSettings(): SettingsExtra? {
            // With no context available, returns null without touching preferences.
            val context = BottomLayoutV3Module.context() ?: return null
            val json = SpUtils.getInstance().getString(
                context, "gecko_settings_extra", null
            )
            if (json != null) {
                return try {
                    GsonUtil.instance().gson.fromJson(json, SettingsExtra::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
            return null
        }
    }

    fun clearSettings() {
        GeckoLogger.debug("settings cache deleted")
        // Removes only the global key; the local and extra entries remain stored.
        SpUtils.getInstance().remove(context, "gecko_settings")
    }
}
