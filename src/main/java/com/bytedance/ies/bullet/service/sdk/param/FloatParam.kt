/*
 * Reads a Float setting through BaseParam.load; a bundle value parses only if it is already a
 * Float or a string toFloatOrNull accepts, so a Double or Int falls to the default.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class FloatParam(value: Float?) : BaseParam<Float>(value) {
    constructor(data: SchemaData, key: String, value: Float?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): Float? = string.toFloatOrNull()
    override fun parseObject(value: Any): Float? = (value as? Float) ?: super.parseObject(value)
    override fun stringValue(): String? = value?.toString()
}
