/*
 * Implements IMarkdownSettingsService so the markdown library can read the block-parser-v2 flag
 * from TutorMarkdownSettings.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.f
import com.edu.ev.latex.android.markdown.IMarkdownSettingsService

/**
 * 获取setting配置的service
 */
class MarkdownSettingsService : IMarkdownSettingsService {
    override fun enableBlockParserV2(): Boolean {
        // The `== true` comparison yields false when getSettingsData() returns null.
        return f.a(TutorMarkdownSettings::class.java)
            .getSettingsData()?.enableBlockParserV2 == true
    }
}
