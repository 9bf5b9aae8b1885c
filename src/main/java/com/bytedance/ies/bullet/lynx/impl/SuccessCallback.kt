/*
 * Counterpart to FailureCallback: forwards a result to k.a's a as the first argument, with null
 * second.
 */
package com.bytedance.ies.bullet.lynx.impl

import com.zenlafen.tasm.behavior.k

internal class SuccessCallback(private val callback: k.a) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        notifySuccess(value)
    }

    private fun notifySuccess(value: Any?) {
        callback.a(value, null)
    }
}
