/*
 * Serves the LatexConfig kept under the key latex_ce_render_settings, with a per-instance cache in
 * front of mStorage. getLatexConfig returns a cached object if one exists. Otherwise it reads the
 * stored string, hands it to GSON and caches the result. It falls back to a default from d.a with
 * LatexConfigDefault and mInstanceCreator when nothing is stored, the conversion throws or the
 * result is null. updateSettings writes a fresh string for the key into mStorage and drops the
 * cache entry, so only reads made after it see the new value.
 */
package com.edu.ev.latex.android.setting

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

/**
 * mStorage may be null; reads then take the default path, and updateSettings skips its final write
 * block.
 */
class `LatexRenderSettings$$Impl`(private val mStorage: i?) : LatexRenderSettings {

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Holds at most the one latex_ce_render_settings entry: it is set on the first non-null read
     * and removed only when updateSettings stores new JSON for the key.
     */
    private val mCachedSettings: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Yields a new LatexConfigDefault for exactly that class and null for any other; every
     * fallback below passes it together with LatexConfigDefault.
     */
    private val mInstanceCreator: e = object : e() {
        override fun <T> a(cls: Class<T>): T? {
            if (cls == LatexConfigDefault::class.java) {
                return LatexConfigDefault() as T
            }
            return null
        }
    }

    private val mExposedManager: a_2

    private val iEnsure: IEnsure?

    init {
        mExposedManager = a_2.a(b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
    }

    override fun getLatexConfig(): LatexConfig? {
        var result: LatexConfig?
        mExposedManager.a("latex_ce_render_settings")
        // When a_2.c is true for the key, the read still proceeds; the branch only adds a report
        // carrying a_2.d() and the current thread's name.
        if (a_2.c("latex_ce_render_settings")) {
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere("get settings key = latex_ce_render_settings time = "
                        + a_2.d()
                        + " thread name = "
                        + Thread.currentThread().name)
            }
        }
        // A cached object is returned as is, so storage changes stay invisible until
        // updateSettings removes this entry.
        if (mCachedSettings.containsKey("latex_ce_render_settings")) {
            result = mCachedSettings["latex_ce_render_settings"] as LatexConfig?
            if (result == null) {
                result = d.a(LatexConfigDefault::class.java, mInstanceCreator).a()
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null latex_ce_render_settings")
                }
            }
        } else {
            if (mStorage != null
                    && mStorage.b("latex_ce_render_settings")) {
                val json = mStorage.a("latex_ce_render_settings")
                try {
                    // The anonymous subclass passes the full LatexConfig? type to GSON; any
                    // exception becomes the default and is reported with the raw string appended.
                    result = GSON.a(json, object : com.google.gson.a.a_2<LatexConfig?>() {}.type)
                } catch (e: java.lang.Exception) {
                    result = d.a(LatexConfigDefault::class.java, mInstanceCreator).a()
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error$json")
                    }
                    e.printStackTrace()
                }
            } else {
                result = d.a(LatexConfigDefault::class.java, mInstanceCreator).a()
            }
            // Defaults are cached like stored values, so after one miss the storage is not
            // consulted again until the entry is removed; a null result is swapped for a fresh
            // default that is not cached.
            if (result != null) {
                mCachedSettings["latex_ce_render_settings"] = result as Any
            } else {
                result = d.a(LatexConfigDefault::class.java, mInstanceCreator).a()
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null key = latex_ce_render_settings")
                }
            }
        }
        return result
    }


    override fun updateSettings(
            settingsModel: com.bytedance.news.common.settings.api.e?
    ) {
        var settingsModel = settingsModel
        val spStorage = h.a(b_2.b())
        if (settingsModel == null) {
            if (1288305052 != spStorage.c("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings")) {
                settingsModel = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (settingsModel != null) {
                            spStorage.a("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings", 1288305052)
                        }
                    } else {
                        spStorage.a("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings", 1288305052)
                    }
                } catch (throwable: Throwable) {
                    if (settingsModel != null) {
                        spStorage.a("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings", 1288305052)
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (spStorage.c("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings", "")) {
                settingsModel = f.a(b_2.b()).a("")
            } else {
                try {
                    if (settingsModel == null && a_2.b()
                            && !spStorage.e("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings")) {
                        settingsModel = f.a(b_2.b()).a("")
                        spStorage.d("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings") //Avoid repeated migration every time you start
                    }
                } catch (throwable: Throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        if (settingsModel != null && mStorage != null) {
            val json = settingsModel.a
            // A model whose JSON lacks the key leaves both storage and cache as they are; with the
            // key, the string is stored and the cached object dropped, so the next read converts
            // the new text.
            if (json != null && json.has("latex_ce_render_settings")) {
                mStorage.a("latex_ce_render_settings", json.optString("latex_ce_render_settings"))
                mCachedSettings.remove("latex_ce_render_settings")
            }
            // These two calls run for every non-null model when mStorage exists, even if its JSON
            // did not contain the key.
            mStorage.a()
            spStorage.b("latex_ce_render_settings_com.edu.ev.latex.android.setting.LatexRenderSettings", settingsModel.c)
        }
    }


    companion object {
        private val GSON = Gson()
    }
}
