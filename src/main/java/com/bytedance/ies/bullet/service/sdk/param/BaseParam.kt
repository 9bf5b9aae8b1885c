package com.bytedance.ies.bullet.service.sdk.param

import com.bytedance.ies.bullet.service.schema.ParamValue
import com.bytedance.ies.bullet.service.schema.SchemaData
import com.bytedance.ies.bullet.service.sdk.BulletParamData

abstract class BaseParam<T>(var value: T?) : ParamValue {
    var key: String? = null
    var parsed = false

    /**
     * Tries the query string first, then the bundle, then the default. A found value that fails to
     * parse is reported before falling through. When the default is used, parsed is not set to
     * true.
     */
    fun load(data: SchemaData, key: String, default: T?) {
        // Throws ClassCastException unless data is a BulletParamData.
        val paramData = data as BulletParamData

        this.key = key

        // Try to load from string
        paramData.queryString(key)?.let {
            value = parseString(it)
            // If we successfully get corresponding value, return it
            if (value != null) {
                parsed = true
                return
            }

            // Pass on the value that failed to parse
            paramData.onParseFailed(key, it)
        }

        // Try to load from bundle
        paramData.bundle()?.get(key)?.let {
            value = parseObject(it)
            // If we successfully get corresponding value, return it
            if (value != null) {
                parsed = true
                return
            }

            // Pass on the value that failed to parse
            paramData.onParseFailed(key, it.toString())
        }

        // Otherwise use default value
        value = default
    }

    /**
     * Parses string to corresponding value for type T
     */
    abstract fun parseString(string: String): T?

    /**
     * Parses object (maybe string, etc.) to corresponding value for type T
     */
    open fun parseObject(value: Any): T? = (value as? String)?.let { parseString(it) }
}
