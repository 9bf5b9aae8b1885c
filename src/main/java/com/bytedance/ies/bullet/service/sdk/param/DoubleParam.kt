/*
 * Reads a Double setting by key through BaseParam.load; a bundle value must be a boxed Double or a
 * numeric string, so a stored Float or Int fails to parse.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class DoubleParam(value: Double?) : BaseParam<Double>(value) {
    constructor(data: SchemaData, key: String, value: Double?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): Double? = string.toDoubleOrNull()

    override fun parseObject(value: Any): Double? = (value as? Double) ?: super.parseObject(value)

    override fun stringValue(): String? = value?.toString()
}
