/*
 * Resolves a SecStrategy whose value equals the setting text exactly; stringValue returns that
 * same value, so a loaded entry round-trips unchanged.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class SecStrategyParam(value: SecStrategy?) : BaseParam<SecStrategy>(value) {
    constructor(data: SchemaData, key: String, value: SecStrategy?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): SecStrategy? {
        return SecStrategy.values().find {
            string == it.value
        }
    }

    /**
     * A bundle Int is compared as its decimal text, e.g. 1 as "1".
     */
    override fun parseObject(value: Any): SecStrategy? {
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
