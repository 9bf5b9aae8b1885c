/*
 * Creates a StarkTuxShape and applies the given configuration block to it. The work is bracketed
 * by MethodCollector.i and MethodCollector.o calls with the same id.
 */
@file:JvmName("StarkTuxShapeKt")

package com.bytedance.ies.stark.framework.ui

import com.bytedance.frameworks.apm.trace.MethodCollector

fun starkTuxShape(func: StarkTuxShape.() -> Unit): StarkTuxShape {
    MethodCollector.i(34774)
    val shape = StarkTuxShape()
    shape.func()
    MethodCollector.o(34774)
    return shape
}
