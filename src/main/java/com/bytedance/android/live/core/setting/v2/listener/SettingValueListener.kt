/*
 * Callback that receives a setting key's new data together with its change version and type.
 */
package com.bytedance.android.live.core.setting.v2.listener

import java.lang.reflect.Type

interface SettingValueListener {

    fun onValueChanged(key: String, changeVersion: Long, type: Type, data: Any?)

}
