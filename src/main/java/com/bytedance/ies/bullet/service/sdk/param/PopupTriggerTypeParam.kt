/*
 * Resolves a PopupTriggerType by exact match of the setting text against each entry's value only,
 * and writes that value back.
 */
package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.SchemaData

class PopupTriggerTypeParam(value: PopupTriggerType?) : BaseParam<PopupTriggerType>(value) {

    constructor(data: SchemaData, key: String, value: PopupTriggerType?) : this(null) {
        load(data, key, value)
    }

    override fun parseString(string: String): PopupTriggerType? {
        return PopupTriggerType.values().find {
            string == it.value
        }
    }

    /**
     * A bundle Int is matched as its decimal string, e.g. 0 as "0"; other objects take BaseParam's
     * String path.
     */
    override fun parseObject(value: Any): PopupTriggerType? {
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
