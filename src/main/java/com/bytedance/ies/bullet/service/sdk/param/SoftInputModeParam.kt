/*
 * Resolves a SoftInputMode whose value exactly equals the setting text; bundle entries are
 * accepted only as Strings, since parseObject keeps BaseParam's default.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class SoftInputModeParam(value: SoftInputMode?) : BaseParam<SoftInputMode>(value) {

    constructor(data: SchemaData, key: String, value: SoftInputMode?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): SoftInputMode? {
        return SoftInputMode.values().find {
            string == it.value
        }
    }

    override fun stringValue(): String? {
        return value?.let {
            it.value
        }
    }
}
