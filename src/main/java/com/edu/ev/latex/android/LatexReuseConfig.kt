package com.edu.ev.latex.android

import com.bytedance.edu.tutor.settings.TutorMarkdownSettings
import com.bytedance.news.common.settings.SettingsManager

/**
 * Whether a markdown view shows its last parse again when the same text is set once more; the
 * markdown settings switch it, and it is off without them.
 */
object LatexReuseConfig {
    @JvmStatic
    fun isReuseEnabled(): Boolean =
        SettingsManager.obtain(TutorMarkdownSettings::class.java)?.getSettingsData()?.markdownContentReuseEnable ?: false
}
