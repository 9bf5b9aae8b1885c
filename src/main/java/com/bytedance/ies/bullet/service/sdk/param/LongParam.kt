/*
 * Reads a Long setting through BaseParam.load; a bundle Int is not widened, so the value must be a
 * boxed Long or a numeric string to parse.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class LongParam(value: Long?) : BaseParam<Long>(value) {
    constructor(data: SchemaData, key: String, value: Long?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): Long? = string.toLongOrNull()
    override fun parseObject(value: Any): Long? = (value as? Long) ?: super.parseObject(value)
    override fun stringValue(): String? = value?.toString()

}
