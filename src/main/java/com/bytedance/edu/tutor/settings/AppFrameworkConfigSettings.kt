/*
 * Settings interface for the app_framework_config key; its implementation parses and caches the
 * stored JSON as AppFrameworkConfig.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "app_framework_config")
interface AppFrameworkConfigSettings: ISettings {
    val appFrameworkConfig: AppFrameworkConfig
}
