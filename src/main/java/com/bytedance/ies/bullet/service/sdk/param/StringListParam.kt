/*
 * Treats a setting as a comma-separated list of non-empty pieces.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class StringListParam(value: List<String>?) : BaseParam<List<String>>(value) {

    constructor(data: SchemaData, key: String, value: List<String>?) : this(null) {
        load(data, key, value)
    }

    /**
     * Never returns null, so any string, even "", succeeds in load; ",a,,b" gives [a, b].
     */
    override fun parseString(string: String): List<String> {
        return mutableListOf<String>().apply {
            string.split(',').forEach {
                if (it.isNotEmpty()) {
                    add(it)
                }
            }
        }
    }

    /**
     * [a, b] becomes "a,b,"; parseString discards the trailing empty piece on the way back.
     */
    override fun stringValue(): String {
        val builder = StringBuilder()
        value?.forEach {
            builder.append(it).append(',')
        }
        return builder.toString()
    }

    companion object {
    }

}
