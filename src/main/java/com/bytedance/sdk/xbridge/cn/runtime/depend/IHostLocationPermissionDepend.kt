package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.app.Activity
import androidx.annotation.Keep
import permission.PermissionContext

@Keep
interface IHostLocationPermissionDepend {
    /**
     * Activity may be null; the outcome arrives through callback, not as a return value.
     */
    fun requestPermission(activity: Activity?,
                          context: PermissionContext,
                          scene: String,
                          callback: OnPermissionGrantCallback)
}
