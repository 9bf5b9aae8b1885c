/*
 * Serves a QuestionConfig through QuestionRenderSettings, keeping it in mStorage and
 * mCachedSettings under the key latex_config, while spStorage bookkeeping uses
 * question_render_settings_ followed by the interface name. When updateSettings is given no model,
 * it may fetch one through f.a(b_2.b()).a("") depending on the int and markers found in spStorage.
 * A non-null model then writes the latex_config string to mStorage and evicts the cached object.
 * getLatexConfig converts that string with GSON on the first read after an eviction and otherwise
 * returns the cached object, using a default requested with QuestionConfigDefault when the string
 * is missing, fails to convert or yields null.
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

class `QuestionRenderSettings$$Impl`(private val mStorage: i?) : QuestionRenderSettings {

    private val mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Builds a QuestionConfigDefault only for that exact class; any other class gets null.
     */
    private val mInstanceCreator: e = object : e() {
        override fun <T> a(cls: Class<T>): T? {
            if (cls == QuestionConfigDefault::class.java) {
                return QuestionConfigDefault() as T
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

    override fun getLatexConfig(): QuestionConfig? {
        var result: QuestionConfig?
        mExposedManager.a("latex_config")
        if (a_2.c("latex_config")) {
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere("get settings key = latex_config time = "
                        + a_2.d()
                        + " thread name = "
                        + Thread.currentThread().name)
            }
        }
        if (mCachedSettings.containsKey("latex_config")) {
            result = mCachedSettings["latex_config"] as QuestionConfig?
            if (result == null) {
                result = d.a(QuestionConfigDefault::class.java, mInstanceCreator).a()
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null latex_config")
                }
            }
        } else {
            if (mStorage != null
                    && mStorage.b("latex_config")) {
                val json = mStorage.a("latex_config")
                try {
                    // Any exception from converting the stored text is caught here; the default is
                    // used and the text is reported.
                    result = GSON.a(json, object : com.google.gson.a.a_2<QuestionConfig?>() {}.type)
                } catch (e: java.lang.Exception) {
                    result = d.a(QuestionConfigDefault::class.java, mInstanceCreator).a()
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error$json")
                    }
                    e.printStackTrace()
                }
            } else {
                result = d.a(QuestionConfigDefault::class.java, mInstanceCreator).a()
            }
            if (result != null) {
                mCachedSettings["latex_config"] = result as Any
            } else {
                result = d.a(QuestionConfigDefault::class.java, mInstanceCreator).a()
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null key = latex_config")
                }
            }
        }
        return result
    }


    /**
     * The incoming model may be null; in that case one of three branches below decides, from the
     * int stored in spStorage, whether to obtain a model locally before the write step at the end.
     */
    override fun updateSettings(
            settingsModel: com.bytedance.news.common.settings.api.e?) {
        var settingsModel = settingsModel
        val spStorage = h.a(b_2.b())
        if (settingsModel == null) {
            // Any stored int other than -602073713 enters this branch and fetches a model;
            // -602073713 is then recorded, so a later call finding that value moves on to the
            // else-if checks.
            if (-602073713 != spStorage.c("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings")) {
                settingsModel = f.a(b_2.b()).a("")
                try {
                    // With a_2.b() true, the value is recorded only when a model was obtained,
                    // leaving a null fetch to be retried on a later call; with it false, the value
                    // is recorded regardless.
                    if (a_2.b()) {
                        if (settingsModel != null) {
                            spStorage.a("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings", -602073713)
                        }
                    } else {
                        spStorage.a("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings", -602073713)
                    }
                } catch (throwable: Throwable) {
                    // Even if the try throws, a model already obtained still gets the value
                    // recorded, and the throwable is reported.
                    if (settingsModel != null) {
                        spStorage.a("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings", -602073713)
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (spStorage.c("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings", "")) {
                settingsModel = f.a(b_2.b()).a("")
            } else {
                try {
                    // Fetches here only when a_2.b() is true and spStorage.e is false for the key;
                    // a throw is reported rather than propagated.
                    if (settingsModel == null && a_2.b()
                            && !spStorage.e("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings")) {
                        settingsModel = f.a(b_2.b()).a("")
                        spStorage.d("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings") //Avoid repeated migration every time you start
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
            // Writing the string and removing the cache entry go together: without the removal,
            // getLatexConfig would keep returning the object it converted earlier.
            if (json != null && json.has("latex_config")) {
                mStorage.a("latex_config", json.optString("latex_config"))
                mCachedSettings.remove("latex_config")
            }
            mStorage.a()
            // mStorage.a() and this write of settingsModel.c happen for any non-null model,
            // whether or not its JSON held latex_config.
            spStorage.b("question_render_settings_com.edu.ev.latex.android.setting.QuestionRenderSettings", settingsModel.c)
        }
    }


    companion object {
        private val GSON = Gson()
    }
}
