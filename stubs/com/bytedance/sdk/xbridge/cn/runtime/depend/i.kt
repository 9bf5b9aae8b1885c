// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.runtime.depend): what the host lends bridge methods for sensors and the clipboard.
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.content.ClipData
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.model.g

interface i {
    /** The sensor of [sensorType] a method may use. */
    fun a(sensorManager: SensorManager, bridgeContext: BridgeContext, bridgeName: String, sensorType: Int): Sensor?

    /** The current clip. */
    fun b(context: Context, bridgeContext: BridgeContext, bridgeName: String): ClipData?

    /** Whether there is a clip. */
    fun a(context: Context, bridgeContext: BridgeContext, bridgeName: String): Boolean

    /** Puts [clipData] on the clipboard. */
    fun a(context: Context, bridgeContext: BridgeContext, bridgeName: String, clipData: ClipData)

    fun a(context: Context, callback: g)
}
