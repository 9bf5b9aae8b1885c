/*
 * Reports the ad-block switch by reading it from the hybrid settings config.
 */
package com.edu.tutor.business.hybrid.adblock

import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.news.common.settings.f
import com.edu.tutor.middleware.hybrid.adblock.IAdBlockConfig

class AdBlockConfigImpl : IAdBlockConfig {
    override fun getAdBlockSwitch(): Boolean {
        val config = f.a(HybridSettings::class.java).getConfig()
        // A missing config, a missing ad-block section or a missing switch each make this return
        // false.
        return config?.tutorAdBlockConfig?.adblockSwitch ?: false
    }

}
