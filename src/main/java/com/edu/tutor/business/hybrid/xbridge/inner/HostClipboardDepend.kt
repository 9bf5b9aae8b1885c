/*
 * Gives bridge calls access to the device's default sensors and to the system clipboard. Each
 * method looks the service up through AppContext rather than using the Context or SensorManager
 * passed in. If the cast with as? fails, the method returns null or false, or simply returns, so
 * callers get an empty result instead of an exception. The methods share no state and can be
 * called in any order.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.i
import com.bytedance.sdk.xbridge.cn.runtime.model.g

class HostClipboardDepend : i {

    override fun a(
        sensorManager: SensorManager,
        bridgeContext: BridgeContext,
        bridgeName: String,
        sensorType: Int
    ): Sensor? {
        // "sensor" is the value of Context.SENSOR_SERVICE; the sensorManager argument is not
        // consulted, so the lookup always goes through the application object.
        val sm = AppContext.getApplication().getSystemService("sensor") as? SensorManager
            ?: return null
        // Gives null when the device has no sensor of the requested type.
        return sm.getDefaultSensor(sensorType)
    }

    override fun b(
        context: Context,
        bridgeContext: BridgeContext,
        bridgeName: String
    ): ClipData? {
        val cm = AppContext.getContext().getSystemService("clipboard") as? ClipboardManager
            ?: return null
        return cm.primaryClip
    }

    override fun a(
        context: Context,
        bridgeContext: BridgeContext,
        bridgeName: String
    ): Boolean {
        val cm = AppContext.getContext().getSystemService("clipboard") as? ClipboardManager
            ?: return false
        // Checks only that a clip is present; b above is the method that returns the clip itself.
        return cm.hasPrimaryClip()
    }

    override fun a(
        context: Context,
        bridgeContext: BridgeContext,
        bridgeName: String,
        clipData: ClipData
    ) {
        val cm = AppContext.getContext().getSystemService("clipboard") as? ClipboardManager
            ?: return
        // Replaces whatever clip is current; the return only ends this Unit-returning function.
        return cm.setPrimaryClip(clipData)
    }

    /**
     * The callback is never invoked here.
     */
    override fun a(context: Context, callback: g) {
        // Nothing to do for this host.
    }
}
