/*
 * Provides the markdown or LaTeX renderer's async-parse service, answering its switches from the
 * tutor markdown settings. The settings object is fetched lazily on first use and then shared by
 * the bitmap-cache and pre-compute checks. Async parsing itself is always reported as on and does
 * not consult the settings.
 */
package com.bytedance.edu.tutor.abtest.experiments

import com.bytedance.edu.tutor.settings.MarkdownSettingsData
import com.bytedance.edu.tutor.settings.TutorMarkdownSettings
import com.bytedance.news.common.settings.SettingsManager
import com.edu.ev.latex.android.markdown.IOnetexAsyncParseService
import kotlin.LazyThreadSafetyMode

class OnetexAsyncParseExperimentServiceImpl : IOnetexAsyncParseService {

    /**
     * LazyThreadSafetyMode.SYNCHRONIZED locks the first read, so SettingsManager.obtain
     * is called once.
     */
    private val markdownSettings: MarkdownSettingsData? by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        SettingsManager.obtain(TutorMarkdownSettings::class.java).getSettingsData()
    }

    /**
     * Returns true only when the settings exist and enableBitmapCache is true; missing settings or
     * a null field give false.
     */
    override fun isUseLatexBitmapCache(): Boolean = markdownSettings?.enableBitmapCache ?: false

    /**
     * Like the bitmap check, a null settings object or field yields false.
     */
    override fun isPreComputeText(): Boolean = markdownSettings?.preComputeText ?: false

    override fun isOnetexAsyncParse(): Boolean {
        return true
    }
}
