/*
 * Passes the setting text through unchanged, so any present query or bundle String, even empty,
 * wins over the default.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class StringParam(value: String?) : BaseParam<String>(value) {

    constructor(data: SchemaData, key: String, value: String?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): String? = string
    override fun stringValue(): String? = value
}
