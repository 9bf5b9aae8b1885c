/*
 * Resolves a StatusFontMode by matching the setting text with each entry's value or aliasValue,
 * taking the first hit in declaration order, and writes back value.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class StatusFontModeParam(value: StatusFontMode?) : BaseParam<StatusFontMode>(value) {
    constructor(data: SchemaData, key: String, value: StatusFontMode?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): StatusFontMode? {
        return StatusFontMode.values().find {
            string == it.value || string == it.aliasValue
        }
    }

    /**
     * Int bundle values are matched as their decimal string, e.g. 1 as "1".
     */
    override fun parseObject(value: Any): StatusFontMode? {
        return (value as? Int)?.let {
            parseString(it.toString())
        } ?: super.parseObject(value)
    }

    override fun stringValue(): String? {
        return value?.let {
            it.value
        }
    }
}
