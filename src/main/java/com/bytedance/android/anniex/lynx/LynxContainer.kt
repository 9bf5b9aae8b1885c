/*
 * Holds the late-initialized objects a Lynx container works with and exposes two getters: the
 * secure service from a lazy holder and a timeout check measured from construction. Each lateinit
 * field must be set before it is read, and each getter pairs MethodCollector.i and .o calls with
 * one id on each return path.
 */
package com.bytedance.android.anniex.lynx

import android.content.MutableContextWrapper
import com.bytedance.android.monitorV2.lynx.jsb.JsbMonitor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.secure.SecureService
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.sdk.xbridge.cn.platform.lynx.LynxBridge
import com.zenlafen.tasm.f_2

class LynxContainer : f_2 {
    lateinit var context: MutableContextWrapper
    lateinit var bulletService: ResourceInfo
    lateinit var lynxView: f_2
    private lateinit var secureLazy: Lazy<SecureService>
    lateinit var lynxBridge: LynxBridge
    lateinit var jsbBridge: JsbMonitor
    lateinit var listener: ContainerListener
    @JvmField
    var enabled = false
    @JvmField
    var timeoutMs = -1L
    /**
     * This is set once at construction, so elapsed time counts from when the object was created.
     */
    private var startTime = System.currentTimeMillis()

    val secure: SecureService
        get() {
            MethodCollector.i(50704)
            val value = secureLazy.value
            MethodCollector.o(50704)
            return value
        }

    // A non-positive timeout disables the check.
    val isTimedOut: Boolean
        get() {
            MethodCollector.i(50705)
            if (timeoutMs <= 0) {
                MethodCollector.o(50705)
                return false
            }
            // The comparison is strict: with timeoutMs at 3000, an elapsed 3001 ms is timed out,
            // but 3000 ms is not.
            val result = System.currentTimeMillis() - startTime > timeoutMs
            MethodCollector.o(50705)
            return result
        }
}
