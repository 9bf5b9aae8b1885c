/*
 * Handles a bridge call that opens the system app-details settings page for the host app. The page
 * is started from the bridge's owner activity inside runAsync. The callback gets success after
 * startActivity returns, or failure code 0 when there is no usable activity.
 */
package com.bytedance.edu.tutor.login.mytab.bridge

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.bytedance.edu.tutor.async.runAsync
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenAppSettingsMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory

class OpenAppSettingsMethod : AbsOpenAppSettingsMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: OpenAppSettingsParamModel,
        callback: CompletionBlock<OpenAppSettingsResultModel>
    ) {
        runAsync {
            // The package name goes into a package-scheme URI, so package com.example.app gives
            // package:com.example.app.
            val activity = bridgeContext.ownerActivity
            // Without an owner activity, or with one finishing or destroyed, the call fails.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                // 拉起应用设置页
                activity.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.application.packageName, null)
                    )
                )
                // Success only means the settings intent was started, not that the user changed
                // anything.
                callback.success(ModelFactory.create(OpenAppSettingsResultModel::class))
            } else {
                callback.failure(0, "no activity to open the settings from")
            }
        }
    }

}
