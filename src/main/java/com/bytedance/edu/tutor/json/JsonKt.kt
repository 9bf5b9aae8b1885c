/*
 * build runs a JSONCreator block on a new JSONObject and returns that object. merge and putAll
 * copy entries into the receiver and return it.
 */
package com.bytedance.edu.tutor.json

import org.json.JSONObject

/**
 * 构建JSON的顶层函数
 */
inline fun build(supplier: JSONCreator.() -> Unit) = JSONObject().apply {
    supplier(JSONCreator(this))
}

/**
 * 合并另一个JSONObject的key-value到当前JSONObject中
 * @param [other] 新的JSONObject
 */
inline fun JSONObject.merge(other: JSONObject) = apply {
    other.keys().forEach {
        // Keys already present here are overwritten by the value from other.
        putOpt(it, other.opt(it))
    }
}

fun JSONObject.putAll(map: Map<String, Any?>) = apply {
    map.takeIf { it.isNotEmpty() }?.forEach { entry ->
        putOpt(entry.key, entry.value)
    }
}
