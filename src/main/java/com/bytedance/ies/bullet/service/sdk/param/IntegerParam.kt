/*
 * Reads an Int setting through BaseParam.load; a bundle value must be an Int or a numeric string,
 * and a Long or an out-of-range string such as "3000000000" fails.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class IntegerParam(value: Int?) : BaseParam<Int>(value) {

    constructor(data: SchemaData, key: String, value: Int?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): Int? = string.toIntOrNull()

    override fun parseObject(value: Any): Int? = (value as? Int) ?: super.parseObject(value)

    override fun stringValue(): String? = value?.toString()

}
