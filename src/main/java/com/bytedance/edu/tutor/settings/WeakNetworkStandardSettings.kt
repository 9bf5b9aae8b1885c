/*
 * Declares the settings contract bound to the "tutor_network_config" key, which exposes its parsed
 * data as a nullable property.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKey

@SettingsKey(key = "tutor_network_config")
interface WeakNetworkStandardSettings : ISettings {
    val settingsData: WeakNetworkStandardData?
}
