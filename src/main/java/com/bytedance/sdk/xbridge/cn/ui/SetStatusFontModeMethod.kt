/*
 * Reads the current status bar font mode of the owner activity's window and reports it to the
 * bridge caller, without changing it. handle casts its inputs and delegates to
 * applyStatusFontMode, which answers through the callback with a result or a failure message.
 */
package com.bytedance.sdk.xbridge.cn.ui

import android.os.Build
import android.view.WindowInsetsController
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel

/**
 * 「获取状态栏的字体颜色模式」
 */
class SetStatusFontModeMethod : SetStatusFontModeBase() {

    override fun handle(bridgeContext: BridgeContext, model: XBaseParamModel, callback: CompletionBlock<*>) {
        applyStatusFontMode(bridgeContext, model as SetStatusFontModeParams, callback as CompletionBlock<SetStatusFontModeResult>)
    }

    fun applyStatusFontMode(bridgeContext: BridgeContext, params: SetStatusFontModeParams, callback: CompletionBlock<SetStatusFontModeResult>) {
        val window = bridgeContext.ownerActivity?.window
        if (window == null) {
            callback.onFailure(0, "window is null")
            return
        }
        // WindowInsetsController exists only from API 30, so older devices always get a failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let { wic ->
                val isLight = wic.systemBarsAppearance and WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS != 0
                // light status bars carry dark icons and text
                val res = ModelFactory.createModel(SetStatusFontModeResult::class).apply {
                    // Light status bars use dark icons and text. If systemBarsAppearance has the
                    // APPEARANCE_LIGHT_STATUS_BARS bit set, isLight is true and the result is
                    // "dark". With the bit clear, the result is "light".
                    this.statusFontMode = if (isLight) "dark" else "light"
                }
                callback.onSuccess(res)
                return
            }
            callback.onFailure(0, "wic is null")
        } else {
            callback.onFailure(0, "Build.VERSION.SDK_INT < Build.VERSION_CODES.R")
        }
    }
}
