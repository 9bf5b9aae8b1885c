/*
 * Wraps a nullable Boolean callback as a function and ignores a null one.
 */
package com.bytedance.edu.tutor.im.common

class NetResultCallback(private val callback: ((Boolean) -> Unit)?) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        callback?.invoke(p1)
    }
}
