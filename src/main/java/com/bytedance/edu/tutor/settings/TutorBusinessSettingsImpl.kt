/*
 * Serves four settings values, each under its own key, by returning a cached object, else parsing
 * stored JSON text, else falling back to a provider or factory default. The getters share
 * mCachedSettings: a parsed or default value is cached on first read and reused until
 * updateSettings removes that key. updateSettings may fetch an update itself when passed null. It
 * writes each present key's JSON text into mStorage and then evicts the matching cache entry, so
 * the next getter call parses the new text. Defaults and the parser come from mInstanceCreator;
 * three getters parse with the shared GSON, while settingsData uses BusinessConfigSettingsParser.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor's storage becomes mStorage; when it is null every getter returns defaults and
 * updateSettings skips all storage writes.
 */
class `TutorBusinessSettings$$Impl`(storage: i?) :
    TutorBusinessSettings {
    init {
        MethodCollector.i(2617)
    }

    //静态data存储
    private val mStickySettings = ConcurrentHashMap<String, Any?>()

    //临时data存储
    private val mTransientSettings = ConcurrentHashMap<String, Any?>()

    //转化缓存data存储
    private val mCachedSettings = ConcurrentHashMap<String, Any?>()

    //实例构造类封装
    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e? = object : com.bytedance.news.common.settings.internal.e {
        override fun <T : Any?> a(cls: Class<T>?): T? {
            if (cls == BusinessConfigSettingsProvider::class.java) return BusinessConfigSettingsProvider() as T?
            if (cls == BusinessConfigSettingsParser::class.java) return BusinessConfigSettingsParser() as T?
            if (cls == PraiseDialogEntityFactory::class.java) return PraiseDialogEntityFactory() as T?
            if (cls == SolutionReselectConfigProvider::class.java) return SolutionReselectConfigProvider() as T?
            if (cls == PadConfigFactory::class.java) return PadConfigFactory() as T?
            return null
        }
    }

    //曝光
    private val mExposedManager = a_2.a(b_2.b())

    private var mStorage: i? = null

    init {
        mStorage = storage
    }

    /**
     * Every report in this class goes through iEnsure with ?., so a null instance only skips the
     * report and never changes the returned value.
     */
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    init {
        MethodCollector.o(2617)
    }

    /**
     * Reads key tutor_business_config, the same literal that updateSettings copies and evicts, so
     * both places must change together.
     */
    override val settingsData: BusinessConfigSettingsData?
        get() {
            MethodCollector.i(2714)
            val key = "tutor_business_config"
            //曝光统计
            mExposedManager.a(key)
            // When a_2.c(key) returns true, the read is reported with a_2.c() and the thread name,
            // and the getter still goes on to return a value.
            if (a_2.c(key)) {
                iEnsure?.ensureNotReachHere("get settings key = " + key + " time = " + a_2.c()
                        + " thread name = " + Thread.currentThread().name)
            }
            var value: BusinessConfigSettingsData?
            if (mCachedSettings.containsKey(key)) {
                //有缓存就取缓存
                value = mCachedSettings[key] as BusinessConfigSettingsData?
                if (value == null) {
                    // ConcurrentHashMap rejects null values, so a null after containsKey means
                    // updateSettings removed the key in between; the default is then returned and
                    // reported but not cached.
                    value = d.a(BusinessConfigSettingsProvider::class.java, mInstanceCreator)!!.getDefault() as BusinessConfigSettingsData?
                    iEnsure?.ensureNotReachHere("value == null $key")
                }
            } else {
                // When mStorage is null or mStorage.b(key) returns false, the provider default is
                // used and, being non-null, is cached below.
                if (mStorage == null || !mStorage!!.b(key)) {
                    //默认值
                    value = d.a(BusinessConfigSettingsProvider::class.java, mInstanceCreator)!!.getDefault() as BusinessConfigSettingsData?
                } else {
                    //本地存储
                    val json = mStorage!!.a(key)
                    val parser = d.a(BusinessConfigSettingsParser::class.java, mInstanceCreator)
                    // A parse failure falls back to the default and reports the JSON text; that
                    // default is cached below, so the bad text is not parsed again until
                    // updateSettings evicts the key.
                    try {
                        value = parser.parse(json)
                    } catch (e: Exception) {
                        //data转化异常，退化到默认settings，同时上报
                        value = d.a(BusinessConfigSettingsProvider::class.java, mInstanceCreator)!!.getDefault() as BusinessConfigSettingsData?
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                    }
                }
                // Only non-null results enter the cache; a null result gets the default below,
                // which is returned but not cached, so the whole lookup repeats on the next read.
                if (value != null) {
                    //放入缓存
                    mCachedSettings[key] = value
                } else {
                    value = d.a(BusinessConfigSettingsProvider::class.java, mInstanceCreator)!!.getDefault() as BusinessConfigSettingsData?
                    iEnsure?.ensureNotReachHere("value == null key = $key")
                }
            }
            MethodCollector.o(2714)
            return value
        }

    /**
     * Follows the settingsData flow under key market_feedback_dialog_config, with
     * PraiseDialogEntityFactory.createDefault() as the fallback and the shared GSON as the parser.
     */
    override val praiseDialogConfig: PraiseDialogEntity?
        get() {
            MethodCollector.i(2743)
            val key = "market_feedback_dialog_config"
            //曝光统计
            mExposedManager.a(key)
            if (a_2.c(key)) {
                iEnsure?.ensureNotReachHere("get settings key = " + key + " time = " + a_2.c()
                        + " thread name = " + Thread.currentThread().name)
            }
            var value: PraiseDialogEntity?
            if (mCachedSettings.containsKey(key)) {
                //有缓存就取缓存
                value = mCachedSettings[key] as PraiseDialogEntity?
                if (value == null) {
                    value = d.a(PraiseDialogEntityFactory::class.java, mInstanceCreator)!!.createDefault()
                    iEnsure?.ensureNotReachHere("value == null $key")
                }
            } else {
                if (mStorage == null || !mStorage!!.b(key)) {
                    //默认值
                    value = d.a(PraiseDialogEntityFactory::class.java, mInstanceCreator)!!.createDefault()
                } else {
                    //本地存储
                    val json = mStorage!!.a(key)
                    try {
                        // The anonymous TypeToken subclass supplies the target type; Gson returns
                        // null for the stored text null, and the check below turns that into an
                        // uncached default.
                        value = GSON.fromJson<PraiseDialogEntity?>(json, object : TypeToken<PraiseDialogEntity?>() {}.type)
                    } catch (e: Exception) {
                        //data转化异常，退化到默认settings，同时上报
                        value = d.a(PraiseDialogEntityFactory::class.java, mInstanceCreator)!!.createDefault()
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                    }
                }
                if (value != null) {
                    //放入缓存
                    mCachedSettings[key] = value
                } else {
                    value = d.a(PraiseDialogEntityFactory::class.java, mInstanceCreator)!!.createDefault()
                    iEnsure?.ensureNotReachHere("value == null key = $key")
                }
            }
            MethodCollector.o(2743)
            return value
        }

    /**
     * Follows the same flow under key question_solution_reselect_config, with
     * SolutionReselectConfigProvider.getDefault() cast to SolutionReselectConfig? as the fallback.
     */
    override val solutionReselectConfig: SolutionReselectConfig?
        get() {
            MethodCollector.i(2849)
            val key = "question_solution_reselect_config"
            //曝光统计
            mExposedManager.a(key)
            if (a_2.c(key)) {
                iEnsure?.ensureNotReachHere("get settings key = " + key + " time = " + a_2.c()
                        + " thread name = " + Thread.currentThread().name)
            }
            var value: SolutionReselectConfig?
            if (mCachedSettings.containsKey(key)) {
                //有缓存就取缓存
                value = mCachedSettings[key] as SolutionReselectConfig?
                if (value == null) {
                    value = d.a(SolutionReselectConfigProvider::class.java, mInstanceCreator)!!.getDefault() as SolutionReselectConfig?
                    iEnsure?.ensureNotReachHere("value == null $key")
                }
            } else {
                if (mStorage == null || !mStorage!!.b(key)) {
                    //默认值
                    value = d.a(SolutionReselectConfigProvider::class.java, mInstanceCreator)!!.getDefault() as SolutionReselectConfig?
                } else {
                    //本地存储
                    val json = mStorage!!.a(key)
                    try {
                        value = GSON.fromJson<SolutionReselectConfig?>(json, object : TypeToken<SolutionReselectConfig?>() {}.getType())
                    } catch (e: Exception) {
                        //data转化异常，退化到默认settings，同时上报
                        value = d.a(SolutionReselectConfigProvider::class.java, mInstanceCreator)!!.getDefault() as SolutionReselectConfig?
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                    }
                }
                if (value != null) {
                    //放入缓存
                    mCachedSettings[key] = value
                } else {
                    value = d.a(SolutionReselectConfigProvider::class.java, mInstanceCreator)!!.getDefault() as SolutionReselectConfig?
                    iEnsure?.ensureNotReachHere("value == null key = $key")
                }
            }
            MethodCollector.o(2849)
            return value
        }

    /**
     * Follows the same flow under key tutor_pad_config, with PadConfigFactory.createDefault() as
     * the fallback and GSON parsing.
     */
    override val padConfig: PadConfig?
        get() {
            MethodCollector.i(2950)
            val key = "tutor_pad_config"
            //曝光统计
            mExposedManager.a(key)
            if (a_2.c(key)) {
                iEnsure?.ensureNotReachHere("get settings key = " + key + " time = " + a_2.c()
                        + " thread name = " + Thread.currentThread().name)
            }
            var value: PadConfig?
            if (mCachedSettings.containsKey(key)) {
                //有缓存就取缓存
                value = mCachedSettings[key] as PadConfig?
                if (value == null) {
                    value = d.a(PadConfigFactory::class.java, mInstanceCreator)!!.createDefault()
                    iEnsure?.ensureNotReachHere("value == null $key")
                }
            } else {
                if (mStorage == null || !mStorage!!.b(key)) {
                    //默认值
                    value = d.a(PadConfigFactory::class.java, mInstanceCreator)!!.createDefault()
                } else {
                    //本地存储
                    val json = mStorage!!.a(key)
                    try {
                        value = GSON.fromJson<PadConfig?>(json, object : TypeToken<PadConfig?>() {}.getType())
                    } catch (e: Exception) {
                        //data转化异常，退化到默认settings，同时上报
                        value = d.a(PadConfigFactory::class.java, mInstanceCreator)!!.createDefault()
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                    }
                }
                if (value != null) {
                    //放入缓存
                    mCachedSettings[key] = value
                } else {
                    value = d.a(PadConfigFactory::class.java, mInstanceCreator)!!.createDefault()
                    iEnsure?.ensureNotReachHere("value == null key = $key")
                }
            }
            MethodCollector.o(2950)
            return value
        }

    /**
     * A non-null settingsUpdate is applied directly; a null one may be replaced through
     * fetcher.a(""), depending on values stored under the composite key
     * tutor_business_config_com.bytedance.edu.tutor.settings.TutorBusinessSettings.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        MethodCollector.i(3044)
        // Shadows the parameter so the fetch branches below can replace it.
        var settingsUpdate = settingsUpdate
        val mLocalStore = h.a(b_2.b())
        if (settingsUpdate == null) {
            val newestVersion = mLocalStore.c("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings")
            // A stored newestVersion other than 25075302 triggers a fetch, and 25075302 is then
            // written back, so later null calls take the else branch.
            if (25075302 != newestVersion) {
                val fetcher = f.a(b_2.b())
                settingsUpdate = fetcher.a("")
                try {
                    // When a_2.b() is true, the constant is written only if the fetch returned an
                    // update, so a fetch that returns null repeats on the next call; otherwise the
                    // constant is written regardless.
                    if (a_2.b()) {
                        if (settingsUpdate != null) {
                            mLocalStore.a("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings", 25075302)
                        }
                    } else {
                        mLocalStore.a("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings", 25075302)
                    }
                } catch (e: Throwable) {
                    // On an exception, the constant is still written when an update was obtained,
                    // and the error is reported.
                    if (settingsUpdate != null) {
                        mLocalStore.a("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings", 25075302)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else {
                // With the version matching, a true result from mLocalStore.c for the composite
                // key leads straight to a fetch.
                val isUsedInSpContainerAtTheFirstTime = mLocalStore.c("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings", "")
                if (isUsedInSpContainerAtTheFirstTime) {
                    val fetcher = f.a(b_2.b())
                    settingsUpdate = fetcher.a("")
                } else {
                    try {
                        // The fetch here happens only when a_2.b() is true and mLocalStore.e
                        // returns false for the composite key; mLocalStore.d is then called for
                        // that same key.
                        if (settingsUpdate == null && a_2.b() && !mLocalStore.e("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings")) {
                            val fetcher = f.a(b_2.b())
                            settingsUpdate = fetcher.a("")
                            mLocalStore.d("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings")
                        }
                    } catch (e: Throwable) {
                        iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }

        // Nothing is written when mStorage is null or no update was given or fetched, so cached
        // values stay as they are.
        if (null != mStorage && null != settingsUpdate) {
            val appSettings: JSONObject? = settingsUpdate.a
            if (null != appSettings) {
                // A key absent from appSettings keeps its stored text and its cached value;
                // optString stores a nested JSON object as its JSON text, which the getter parses
                // later.
                if (appSettings!!.has("tutor_business_config")) {
                    mStorage!!.a("tutor_business_config", appSettings!!.optString("tutor_business_config"))
                    // Eviction comes after the storage write, so a getter running in between
                    // caches the new text rather than the old.
                    mCachedSettings.remove("tutor_business_config")
                }

                if (appSettings!!.has("market_feedback_dialog_config")) {
                    mStorage!!.a("market_feedback_dialog_config", appSettings!!.optString("market_feedback_dialog_config"))
                    mCachedSettings.remove("market_feedback_dialog_config")
                }

                if (appSettings!!.has("question_solution_reselect_config")) {
                    mStorage!!.a("question_solution_reselect_config", appSettings!!.optString("question_solution_reselect_config"))
                    mCachedSettings.remove("question_solution_reselect_config")
                }

                if (appSettings!!.has("tutor_pad_config")) {
                    mStorage!!.a("tutor_pad_config", appSettings!!.optString("tutor_pad_config"))
                    mCachedSettings.remove("tutor_pad_config")
                }
            }
            // Runs once after the key copies, including when appSettings is null.
            mStorage!!.a()
            // Passes settingsUpdate.c to mLocalStore.b under the same composite key used by the
            // version checks above.
            mLocalStore.b("tutor_business_config" + "_" + "com.bytedance.edu.tutor.settings.TutorBusinessSettings", settingsUpdate.c)
        }
        MethodCollector.o(3044)
    }

    companion object {

        /**
         * One Gson built once during class initialization and shared by praiseDialogConfig,
         * solutionReselectConfig and padConfig.
         */
        private val GSON: Gson

        init {
            MethodCollector.i(3123)
            GSON = Gson()
            MethodCollector.o(3123)
        }
    }

}
