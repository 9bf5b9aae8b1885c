/*
 * Reads an integer setting limited to 0..100 inclusive; a value outside the range counts as a
 * parse failure, so load moves on to the bundle and then the default.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class BoundedIntegerParam(value: Int?) : BaseParam<Int>(value) {
    constructor(data: SchemaData, key: String, value: Int?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): Int? {
        return string.toIntOrNull()?.takeIf { it in 0..100 }
    }

    override fun parseObject(value: Any): Int? =
        ((value as? Int)?.takeIf { it in 0..100 }) ?: super.parseObject(value)

    override fun stringValue(): String? = value?.toString()
}
