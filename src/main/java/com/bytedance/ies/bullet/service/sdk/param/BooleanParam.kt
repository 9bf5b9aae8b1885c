/*
 * Reads a boolean setting by key through BaseParam.load, accepting "1"/"true", "0"/"false" or a
 * bundle Boolean, and writes it back as "1" or "0".
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class BooleanParam(value: Boolean?) : BaseParam<Boolean>(value) {
    constructor(data: SchemaData, key: String, value: Boolean?) : this(null) {
        load(data, key, value)
    }

    /**
     * Case-sensitive: "True" yields null, so load reports it and tries the bundle next.
     */
    override fun parseString(string: String): Boolean? = when (string) {
        "1",
        "true" -> true
        "0",
        "false" -> false
        else -> null
    }

    override fun parseObject(value: Any): Boolean? = (value as? Boolean) ?: super.parseObject(value)

    override fun stringValue(): String? {
        return if (value == true) "1" else if (value == false) "0" else null
    }
}
