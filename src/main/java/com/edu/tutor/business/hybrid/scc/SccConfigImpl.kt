/*
 * Reads two flags from HybridSettings through SettingsManager on each call. Any null along the
 * config chain gives false.
 */
package com.edu.tutor.business.hybrid.scc

import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.middleware.hybrid.scc.ISccConfig

class SccConfigImpl : ISccConfig {

    override fun getSccSwitch(): Boolean {
        val settings = SettingsManager.obtain(HybridSettings::class.java)
        // If getConfig() or tutorSccConfig is null, this returns false.
        return settings.getConfig()?.tutorSccConfig?.sccSwitch ?: false
    }

    override fun isHasClickButton(): Boolean {
        val settings = SettingsManager.obtain(HybridSettings::class.java)
        return settings.getConfig()?.tutorSccConfig?.isHasClickButton ?: false
    }
}
