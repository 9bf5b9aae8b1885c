/*
 * Process-wide map, kept in insertion order; PhotoInferenceEngine.obtain adds each new engine as a
 * key.
 */
package com.ixlaren.photo.process.inference

import java.util.LinkedHashMap

object InstanceRegistry {

    val registry = LinkedHashMap<Any, Any?>(10)
}
