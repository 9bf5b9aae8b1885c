/*
 * Holds one shared IncSettings instance, a four-value scene enum, and a private mutable pending
 * list.
 */
package com.bytedance.android.live.core.setting.v2.update

import settings.IncSettings

object SettingIncStrategy {
    enum class IncScene{
        COLD_LAUNCH,
        FRONTIER,
        STICK,
        OBJECT
    }
    val incSettings = IncSettings()
    private val pending = mutableListOf<Any>()
}
