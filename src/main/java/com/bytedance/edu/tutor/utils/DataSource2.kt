/*
 * Contract for a source that exposes a possibly null Result, accepts a Callback2 and can be reset.
 */
package com.bytedance.edu.tutor.utils

interface DataSource2<T> {
    fun setCallback(callback: Callback2<T>)
    fun getResult(): Result<T>?
    fun reset()
}
