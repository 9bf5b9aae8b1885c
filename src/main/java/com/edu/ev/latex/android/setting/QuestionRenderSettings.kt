/*
 * Declares the contract for question_render_settings: one getter, getLatexConfig, returning a
 * nullable QuestionConfig.
 */
package com.edu.ev.latex.android.setting

import com.bytedance.news.common.settings.api.annotation.ISettings

@com.bytedance.news.common.settings.api.annotation.a_2(a = "question_render_settings")
interface QuestionRenderSettings : ISettings {
    fun getLatexConfig(): QuestionConfig?
}
