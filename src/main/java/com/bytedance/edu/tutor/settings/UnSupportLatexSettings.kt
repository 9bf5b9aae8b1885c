/*
 * Settings contract with one getter that returns the parsed data object, which the implementation
 * builds from cached or stored JSON.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "streaming_refresh_interval")
interface UnSupportLatexSettings : ISettings {

    fun getSettingsData(): UnSupportLatexSettingsData

}
