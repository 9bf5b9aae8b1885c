/*
 * Maps a setting string to the LaunchMode entry whose value equals it exactly; with no parseObject
 * override, a bundle value can match only when it is a String.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class LaunchModeParam(value: LaunchMode?) : BaseParam<LaunchMode>(value) {

    constructor(data: SchemaData, key: String, value: LaunchMode?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): LaunchMode? {
        return LaunchMode.values().find {
            string == it.value
        }
    }

    override fun stringValue(): String? {
        return value?.let {
            it.value
        }
    }
}
