/*
 * Hooks into the Krypton runtime lifecycle: on bootstrap it logs and stores the app's d value and
 * passes it to RuntimeBridge, and on destroy it passes that stored value again, so onBootstrap
 * must run first.
 */
package com.bytedance.ies.bullet.lynx.impl

import com.bytedance.ies.bullet.base.utils.log.LogUtils
import com.bytedance.ies.bullet.lynx.runtime.RuntimeBridge
import com.zenlafen.canvas.KryptonApp
import com.zenlafen.canvas.r

// implementation of r, which is a lifecycle service for krypton runtime
open class KryptonRuntimeServiceImpl : r() {
    private var runtimeId: Long? = null

    override fun onBootstrap(kryptonApp: KryptonApp) {
        super.onBootstrap(kryptonApp)
        LogUtils.log("XMotion", "KTX2KryptonRuntimeServiceImpl onBootstrap run${kryptonApp.d}")
        // If d is null here, neither RuntimeBridge call is made, at bootstrap or at destroy.
        runtimeId = kryptonApp.d

        kryptonApp.d?.let {
            RuntimeBridge.RuntimeLifecycle.onRuntimeBootstrap(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runtimeId?.let {
            RuntimeBridge.RuntimeLifecycle.onRuntimeDestroy(it)
        }
    }
}
