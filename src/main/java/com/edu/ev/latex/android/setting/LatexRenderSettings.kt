/*
 * Declares the settings contract for the key latex_ce_render_settings, with one getter returning a
 * nullable LatexConfig.
 */
package com.edu.ev.latex.android.setting

import com.bytedance.news.common.settings.api.annotation.ISettings

/**
 * Latex排版配置
 */
@com.bytedance.news.common.settings.api.annotation.a_2(a = "latex_ce_render_settings")
interface LatexRenderSettings : ISettings {
    fun getLatexConfig(): LatexConfig?
}
