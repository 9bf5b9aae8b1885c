/*
 * Single-method callback that receives a Result holding either a value or a failure.
 */
package com.bytedance.edu.tutor.utils

fun interface Callback2<T> {
    fun onResult(result: Result<T>)
}
