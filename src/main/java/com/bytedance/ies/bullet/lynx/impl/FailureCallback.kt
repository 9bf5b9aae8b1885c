/*
 * Adapts a Throwable handler to k.a by calling its a with null first and the error second.
 */
package com.bytedance.ies.bullet.lynx.impl

import com.zenlafen.tasm.behavior.k

internal class FailureCallback(private val callback: k.a) : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {
        notifyFailure(value)
    }

    private fun notifyFailure(it: Throwable) {
        callback.a(null, it)
    }
}
