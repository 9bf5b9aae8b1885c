/*
 * Settings contract bound to the key tutor_login_permission_need_double_check; getConfig returns
 * that key's LoginPermissionConfig.
 */
package com.bytedance.edu.tutor.login2

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.SettingsKeyAnnotation

@SettingsKeyAnnotation(key = "tutor_login_permission_need_double_check")
interface LoginPermissionSettings : ISettings {
    fun getConfig(): LoginPermissionConfig
}
