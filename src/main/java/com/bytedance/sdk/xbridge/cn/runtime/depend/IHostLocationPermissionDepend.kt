/*
 * Declares the host hook for requesting location permission, with the outcome reported through the
 * callback.
 */
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.app.Activity
import androidx.annotation.Keep
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

@Keep
interface IHostLocationPermissionDepend {
    /**
     * The activity is nullable here, unlike the general permission hook.
     */
    fun requestPermission(activity: Activity?,
                          context: BridgeContext,
                          scene: String,
                          callback: OnPermissionGrantCallback)
}
