/*
 * Resolves a PopupType from a setting by matching value or aliasValue, and serializes back through
 * value only.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class PopupTypeParam(value: PopupType?) : BaseParam<PopupType>(value) {
    constructor(data: SchemaData, key: String, value: PopupType?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): PopupType? {
        return PopupType.values().find {
            string == it.value || string == it.aliasValue
        }
    }

    /**
     * Ints from the bundle become decimal text first, so 3 is looked up as "3"; anything that is
     * neither Int nor String fails.
     */
    override fun parseObject(value: Any): PopupType? {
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
