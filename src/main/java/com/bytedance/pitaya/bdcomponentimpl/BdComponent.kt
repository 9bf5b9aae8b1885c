/*
 * Object whose first access, for instance through the empty initialize(), runs
 * SystemApiHooks.loadLibrary("PitayaBdComponent") once.
 */
package com.bytedance.pitaya.bdcomponentimpl

import com.SystemApiHooks

object BdComponent {
    init {
        SystemApiHooks.loadLibrary("PitayaBdComponent")
    }

    fun initialize() {}
}
