/*
 * A single-method callback that receives one value of type T.
 */
package com.bytedance.edu.tutor.frontier

interface ValueCallback2<T> {
    fun onValue(value: T)
}
