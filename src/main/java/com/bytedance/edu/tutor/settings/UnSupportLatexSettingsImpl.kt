/*
 * Implements the settings interface with a read path and a write path that share mCachedSettings
 * and the injected storage. getSettingsData serves the markdown_config value from the cache when
 * it is there. Otherwise it parses the stored JSON string and caches the result, falling back to a
 * default-provider object when nothing is stored, parsing throws, or the result is null.
 * updateSettings may substitute a response obtained via f when none is given, depending on values
 * kept in local settings. It then passes the response's markdown_config string to storage and
 * evicts that key, so the next read parses it again.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor parameter is copied into the nullable mStorage field in init, and both methods
 * check that field for null before using it.
 */
class `UnSupportLatexSettings$$Impl`(mStorage: i): UnSupportLatexSettings  {
    companion object {
        private val GSON = Gson()
    }

    private val mExposedManager: a_2
    private var mStorage: i? = null
    private val iEnsure: IEnsure?

    override fun getSettingsData(): UnSupportLatexSettingsData {
        mExposedManager.a("markdown_config");
        // When a_2.c is true for the key, the read is reported through iEnsure with a timestamp
        // and thread name, but the value is still returned.
        if (a_2.c("markdown_config")) {
            this.iEnsure?.ensureNotReachHere("get settings key = " + "markdown_config" + " time = " + a_2.d() + " thread name = " + Thread.currentThread().getName())
        }
        var data: UnSupportLatexSettingsData?
        if (mCachedSettings.containsKey("markdown_config")) {
            data = mCachedSettings.get("markdown_config") as UnSupportLatexSettingsData?
            if (data == null) {
                data = d.a(UnSupportLatexSettingsDefaultProvider::class.java, mInstanceCreator).a()
                this.iEnsure?.ensureNotReachHere("value == null " + "markdown_config")
            }
        } else {
            // A local copy lets the null check smart-cast, because the field is a mutable var.
            val mStorage = mStorage
            if(mStorage != null && mStorage.b("markdown_config")) {
                val json = mStorage.a("markdown_config")
                val parser = d.a(UnSupportLatexSettingsGsonParser::class.java, mInstanceCreator)
                // A parse exception is reported and replaced by the default, so it does not
                // propagate to the caller.
                try {
                    data = parser.a(json)
                } catch (e: Exception) {
                    data = d.a(UnSupportLatexSettingsDefaultProvider::class.java, mInstanceCreator).a()
                    this.iEnsure?.ensureNotReachHere(e, "gson from json error" + json);
                    e.printStackTrace()
                }
            } else {
                data = d.a(UnSupportLatexSettingsDefaultProvider::class.java, mInstanceCreator).a()
            }
            // Defaults are cached too. For example, if storage lacks the key, the default stays
            // cached until updateSettings evicts markdown_config, and only then is the stored
            // string parsed.
            if (data != null) {
                mCachedSettings["markdown_config"] = data
            } else {
                data = d.a(UnSupportLatexSettingsDefaultProvider::class.java, mInstanceCreator).a()
                this.iEnsure?.ensureNotReachHere("value == null key = " + "markdown_config")
            }
        }
        return data!!
    }

    init {
        this.mExposedManager = a_2.a(b_2.b())
        this.mStorage = mStorage
        this.iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Declared after init, so this creator and the maps below are assigned only once init has run.
     * It returns new instances for the default provider and Gson parser classes only, and null for
     * any other class.
     */
    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e = object : com.bytedance.news.common.settings.internal.e {
        override fun <T> a(cls: Class<T>): T? {
            if (cls == UnSupportLatexSettingsDefaultProvider::class.java) {
                return cls.cast(UnSupportLatexSettingsDefaultProvider())
            }
            return if (cls == UnSupportLatexSettingsGsonParser::class.java) {
                cls.cast(UnSupportLatexSettingsGsonParser())
            } else null
        }
    }

    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * Parsed values by settings key; a key is dropped here when its stored value is updated.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    override fun updateSettings(response: com.bytedance.news.common.settings.api.e?) {
        var response = response
        val localSettings: h = h.a(b_2.b())
        val noResponse = response == null
        // First branch: there is no response and localSettings.c for this key is not 964487314. A
        // response is obtained via f and 964487314 is passed to localSettings.a. This happens
        // unconditionally when a_2.b() is false, and only if a response came back when it is true.
        if (noResponse && 964487314 != localSettings.c("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings")) {
            response = f.a(b_2.b()).a("")
            try {
                if (a_2.b()) {
                    if (response != null) {
                        localSettings.a("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings",
                            964487314
                        )
                    }
                } else {
                    localSettings.a("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings",
                        964487314
                    )
                }
            } catch (error: Throwable) {
                // If a_2.b() throws, the value is still recorded when a response exists, and the
                // error is reported.
                if (response != null) {
                    localSettings.a("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings",
                        964487314
                    )
                }
                this.iEnsure?.ensureNotReachHere(
                    error,
                    "isUseOneSpForAppSettingsStatic error"
                )
            }
        } else if (noResponse && localSettings.c("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings", "")) {
            // Second branch: there is no response and localSettings.c with an empty default
            // returns true, so a response is obtained without recording anything.
            response = f.a(b_2.b()).a("")
        } else {
            try {
                // A response is fetched only when none was given, a_2.b() holds and
                // localSettings.e is false for the key, after which localSettings.d is called for
                // it.
                if (response == null && a_2.b() && !localSettings.e("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings")) {
                    response = f.a(b_2.b()).a("")
                    localSettings.d("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings")
                }
            } catch (error: Throwable) {
                this.iEnsure?.ensureNotReachHere(error, "isUseOneSpForAppSettingsStatic error")
            }
        }
        val mStorage = mStorage
        // With no response or no storage, nothing is written or evicted, and cached values stay as
        // they are.
        if (response == null || mStorage == null) {
            return
        }

        // Only markdown_config is read from the entity. An entity without it leaves that key's
        // storage and cache alone, though mStorage.a() and the final localSettings.b call still
        // run.
        val settingsEntity = response.a
        if (settingsEntity != null) {
            val sKey = "markdown_config"
            if (settingsEntity.has(sKey)) {
                mStorage.a(
                    sKey,
                    settingsEntity.optString(sKey)
                )
                // Evicting after the write makes the next getSettingsData parse the new string
                // instead of serving the old object.
                mCachedSettings.remove(sKey);
            }
        }
        mStorage.a()

        localSettings.b("streaming_refresh_interval_com.bytedance.edu.tutor.settings.UnSupportLatexSettings", response.c)
    }

}
