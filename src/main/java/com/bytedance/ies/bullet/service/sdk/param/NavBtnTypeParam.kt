/*
 * Resolves a NavBtnType from a setting by matching either its value or its aliasValue, and writes
 * back the value form.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class NavBtnTypeParam(value: NavBtnType?) : BaseParam<NavBtnType>(value) {

    constructor(data: SchemaData, key: String, value: NavBtnType?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): NavBtnType? {
        return NavBtnType.values().find {
            string == it.value || string == it.aliasValue
        }
    }

    /**
     * An Int from the bundle is turned into its decimal text, so 2 is matched as "2" against both
     * fields.
     */
    override fun parseObject(value: Any): NavBtnType? {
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
