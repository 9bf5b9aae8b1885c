/*
 * Reads two JSON-backed settings entries from mStorage, turns them into typed objects and memoizes
 * them in mCachedSettings. getConfig converts its entry through HybridConfigConverter and falls
 * back to a HybridConfigDefaultProvider value. getSkeletonConfig parses its entry with a shared
 * Gson and has no fallback, so it can return null. updateSettings writes fresh JSON for either key
 * into mStorage and evicts that key from the cache, so the next getter call parses the new value.
 * When mStorage is null, getConfig returns defaults, getSkeletonConfig returns null and
 * updateSettings writes nothing.
 */
package com.edu.tutor.business.hybrid

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.e
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

// The settings framework locates this implementation by the interface name plus "$$Impl".
public class `HybridSettings$$Impl` constructor(mStorage: i?) : HybridSettings {
    init {
        MethodCollector.i(47291)
    }

    /**
     * Assigned only in the trailing init block, from the constructor argument.
     */
    private var mStorage: i?
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Entries are added only after a non-null read and are removed by updateSettings when new JSON
     * arrives, so a getter normally parses again only after an update.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Factory handed to d.a: it returns a fresh instance for the default-provider class and for
     * the converter class, and null for every other class.
     */
    private val mInstanceCreator : e = object: e {
        override fun <T : Any?> a(c: Class<T>?): T? {
            if (c == HybridConfigDefaultProvider::class.java) {
                return HybridConfigDefaultProvider() as T?
            }
            return if (c == HybridConfigConverter::class.java) {
                HybridConfigConverter() as T?
            } else {
                null
            }
        }
    }
    private val mExposedManager: a_2 = a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
    /**
     * May be null; every report goes through ?., so a missing instance just skips those calls.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    companion object {
        // Shared by every instance and used only by getSkeletonConfig; the main config goes
        // through the converter instead.
        private val GSON: Gson

        init {
            MethodCollector.i(47494)
            GSON = Gson()
            MethodCollector.o(47494)
        }
    }

    /**
     * Lookup order is the cache, then the stored JSON through the converter, then the default
     * provider. A default chosen after a failed conversion is cached like a parsed value. Example:
     * stored JSON that makes the converter throw yields the default, which is reported with the
     * raw value, cached, and returned until updateSettings evicts the key.
     */
    override fun getConfig(): HybridConfig {
        MethodCollector.i(47317)
        this.mExposedManager.a("tutor_hybrid_settings")
        if (a_2.c("tutor_hybrid_settings")) {
            this.iEnsure?.ensureNotReachHere("get settings key = tutor_hybrid_settings time = " + a_2.d() + " thread name = " + Thread.currentThread().name)
        }
        var config: HybridConfig? = null
        // A cache hit skips storage entirely, even if the stored JSON has changed, until
        // updateSettings removes the key.
        if (this.mCachedSettings.containsKey("tutor_hybrid_settings")) {
            config = this.mCachedSettings["tutor_hybrid_settings"] as HybridConfig?
            if (config == null) {
                config = d.a(HybridConfigDefaultProvider::class.java, mInstanceCreator).a()
                this.iEnsure?.ensureNotReachHere("value == null tutor_hybrid_settings")
            }
        } else {
            val handleStorage : i? = this.mStorage;
            // A null mStorage, or a false result from b for this key, leads straight to the
            // default provider, whose result is then cached below.
            if (handleStorage != null && handleStorage.b("tutor_hybrid_settings")){
                val value = handleStorage.a("tutor_hybrid_settings");
                val converter  = d.a(HybridConfigConverter::class.java, mInstanceCreator);
                try {
                    config = converter.a(value);
                } catch (e: Exception){
                    config = d.a(HybridConfigDefaultProvider::class.java, mInstanceCreator).a();
                    this.iEnsure?.ensureNotReachHere(e, "gson from json error" + value);
                    e.printStackTrace();
                }
            } else {
                config = d.a(HybridConfigDefaultProvider::class.java, mInstanceCreator).a()
            }
            // Only non-null results are cached; a null conversion result is replaced by a default
            // that is returned but not stored, so the next call reads storage again.
            if (config != null) {
                this.mCachedSettings["tutor_hybrid_settings"] = config
            } else {
                config = d.a(HybridConfigDefaultProvider::class.java, mInstanceCreator).a()
                this.iEnsure?.ensureNotReachHere("value == null key = tutor_hybrid_settings")
            }
        }
        MethodCollector.o(47317)
        // The !! throws if the default provider itself produced null.
        return config!!
    }

    /**
     * Unlike getConfig this has no default: it returns null when mStorage is null, the key is
     * missing, or Gson throws. Nothing is cached then, so each later call retries storage.
     */
    override fun getSkeletonConfig(): HybridSkeletonConfig? {
        MethodCollector.i(47318)
        this.mExposedManager.a("hybrid_skeleton_config")
        if (a_2.c("hybrid_skeleton_config")) {
            this.iEnsure?.ensureNotReachHere("get settings key = hybrid_skeleton_config time = " + a_2.d() + " thread name = " + Thread.currentThread().name)
        }
        var settings : HybridSkeletonConfig? = null
        if (this.mCachedSettings.containsKey("hybrid_skeleton_config")) {
            settings = this.mCachedSettings["hybrid_skeleton_config"] as HybridSkeletonConfig?
        } else {
            val handleStorage : i? = this.mStorage;
            if (handleStorage != null && handleStorage.b("hybrid_skeleton_config")){
                val json = handleStorage.a("hybrid_skeleton_config");
                try {
                    // The anonymous TypeToken subclass captures the target type for Gson; a parse
                    // failure is only printed and leaves settings null.
                    settings = GSON.fromJson(json, object : TypeToken<HybridSkeletonConfig?>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (settings != null) {
                this.mCachedSettings["hybrid_skeleton_config"] = settings;
            }
        }
        MethodCollector.o(47318)
        return settings
    }

    /**
     * A non-null argument is used directly. With null, a global settings object may be fetched
     * through f along one of three branches, chosen by the marker stored under the interface key.
     * Once an object exists and mStorage is set, each of the two keys present in its a field is
     * copied as a string into storage and evicted from the cache. Then storage's a() is called and
     * the object's c value is saved under the interface key.
     */
    override fun updateSettings(settings: com.bytedance.news.common.settings.api.e?) {
        MethodCollector.i(47404)
        var global: com.bytedance.news.common.settings.api.e? = null
        val localStore: h = h.a(com.bytedance.news.common.settings.internal.b_2.b())
        if (settings == null) {
            // First branch, taken when the stored marker differs from the constant. It fetches
            // global settings and records the constant: only for a non-null fetch when a_2.b() is
            // true or an exception is thrown, and otherwise unconditionally.
            if (-176365918 != localStore.c("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings")) {
                global = f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (global != null) {
                            localStore.a("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings", -176365918)
                        }
                    } else {
                        localStore.a("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings", -176365918)
                    }
                } catch (throwable: Throwable) {
                    if (global != null) {
                        localStore.a("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings", -176365918)
                    }
                    this.iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localStore.c("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings", "")) {
                global = f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
            } else {
                // Third branch: it fetches only when a_2.b() is true and e returns false for the
                // key, then calls d on the key. The inner settings == null test always holds here.
                try {
                    if (settings == null) {
                        if (a_2.b()) {
                            if (!localStore.e("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings")) {
                                global = f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                                localStore.d("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings")
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    this.iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            }
        } else {
            global = settings
        }
        // When no settings object was obtained or mStorage is null, nothing is written and the
        // cache keeps its entries.
        if (global != null && this.mStorage != null) {
            val realSettings = global.a
            if (realSettings != null) {
                if (realSettings.has("tutor_hybrid_settings")) {
                    val optString = realSettings.optString("tutor_hybrid_settings")
                    this.mStorage!!.a("tutor_hybrid_settings", optString)
                    // Evicting right after the write makes the next getConfig parse the new JSON
                    // instead of returning the stale object.
                    this.mCachedSettings.remove("tutor_hybrid_settings")
                }
                if (realSettings.has("hybrid_skeleton_config")) {
                    val skeletonConfig = realSettings.optString("hybrid_skeleton_config")
                    this.mStorage!!.a("hybrid_skeleton_config", skeletonConfig)
                    this.mCachedSettings.remove("hybrid_skeleton_config")
                }
            }
            this.mStorage!!.a()
            localStore.b("tutor_hybrid_settings_com.edu.tutor.business.hybrid.HybridSettings", global!!.c)
        }
        MethodCollector.o(47404)
    }

    /**
     * Declared last, this block runs after every property initializer above, in source order, so
     * mStorage is assigned after the maps and helpers exist.
     */
    init {
        this.mStorage = mStorage
        MethodCollector.o(47291)
    }
}
