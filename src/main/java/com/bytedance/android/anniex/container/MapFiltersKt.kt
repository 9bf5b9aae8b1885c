/*
 * Copies a map while dropping entries whose value is null, which narrows the value type to
 * non-null.
 */
package com.bytedance.android.anniex.container

import com.bytedance.frameworks.apm.trace.MethodCollector

fun <K, V : Any> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    MethodCollector.i(50945)
    // For example, {a=1, b=null} becomes {a=1}. The result is a new map built from the kept pairs.
    val result = mapNotNull { (key, value) ->
        if (value == null) return@mapNotNull null
        key to value
    }.toMap()
    MethodCollector.o(50945)
    return result
}
