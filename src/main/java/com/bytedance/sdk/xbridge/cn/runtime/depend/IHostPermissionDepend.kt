/*
 * Declares the host permission hook: requests made for a bridge answer through a callback, while
 * the grant check returns its Boolean directly.
 */
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

@Keep
interface IHostPermissionDepend {
    /**
     * 申请PermissionGranted
     *
     */
    fun requestPermission(activity: Activity,
                          context: BridgeContext,
                          bridgeName: String,
                          permissions: Array<out String>,
                          callback: OnPermissionCallback)

    /**
     * Scenes is vararg, so callers may pass none.
     */
    fun isPermissionAllGranted(context: Context, vararg scenes: String): Boolean
}
