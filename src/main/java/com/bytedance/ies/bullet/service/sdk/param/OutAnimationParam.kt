/*
 * Resolves an OutAnimation by matching the setting text against each entry's value or aliasValue;
 * stringValue emits value, so an alias comes back in its primary form.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class OutAnimationParam(value: OutAnimation?) : BaseParam<OutAnimation>(value) {
    constructor(data: SchemaData, key: String, value: OutAnimation?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): OutAnimation? {
        return OutAnimation.values().find {
            string == it.value || string == it.aliasValue
        }
    }

    /**
     * Bundle Ints are compared as decimal strings, e.g. 1 becomes "1".
     */
    override fun parseObject(value: Any): OutAnimation? {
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
