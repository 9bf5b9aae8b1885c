/*
 * Extension functions that add query parameters to an Android Uri or Uri.Builder, skipping any
 * pair that fails one shared filter. The Builder variants append in place and return the same
 * builder for chaining. The Uri variants build a new Uri through buildUpon. Each value is written
 * with toString().
 */
package com.bytedance.edu.tutor.net

import android.net.Uri

/**
 * 拼接url的参数
 *
 * @param param Pair(参数名,参数值)
 */
fun Uri.Builder.appendParam(param: Pair<String, Any?>): Uri.Builder {
    val (name, value) = param
    if (isValidParam(name, value)) {
        appendQueryParameter(name, value.toString())
    }
    return this
}

/**
 * 拼接url的参数
 *
 * @param params 一组参数
 */
fun Uri.Builder.appendParams(params: List<Pair<String, Any?>>): Uri.Builder {
    for ((name, value) in params) {
        if (isValidParam(name, value)) {
            appendQueryParameter(name, value.toString())
        }
    }
    return this
}

/**
 * 拼接url的参数
 *
 * @param param Pair(参数名,参数值)
 */
fun Uri.addParam(param: Pair<String, Any?>): Uri {
    val (name, value) = param
    // An invalid pair returns this same Uri instance without rebuilding, while addParams always
    // rebuilds even when every pair is skipped.
    if (isValidParam(name, value)) {
        return buildUpon().appendParam(param).build()
    }
    return this
}

/**
 * 拼接url的参数
 *
 * @param params 一组参数
 */
fun Uri.addParams(params: List<Pair<String, Any?>>): Uri {
    return buildUpon().appendParams(params).build()
}

private fun isValidParam(name: String, value: Any?): Boolean {
    // A pair is kept only when the name is non-empty and the value is non-null, not Unit and not a
    // blank string. For example, ("page", 0) and ("q", " a ") pass unchanged, while ("q", " ") and
    // ("", 1) are dropped.
    return name.isNotEmpty() && value != null && value !is Unit && (value !is String || value.isNotBlank())
}
