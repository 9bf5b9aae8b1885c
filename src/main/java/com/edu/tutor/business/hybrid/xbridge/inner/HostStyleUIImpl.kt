/*
 * Supplies the bridge's host UI calls. Toasts are shown through the app's ToastManager. Every
 * other call, from loading indicators to dialogs, action sheets and title bars, is passed to the
 * interface's default implementation. Only showToast has its own logic: it maps one named icon to
 * a drawable and always reports success.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Activity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.ActionSheetBuilder
import com.bytedance.sdk.xbridge.cn.runtime.depend.DialogBuilder
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostStyleUIDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.PageTitleBar
import com.bytedance.sdk.xbridge.cn.runtime.depend.ShowActionSheetListener
import com.bytedance.sdk.xbridge.cn.runtime.depend.ToastBuilder
import com.edu.tutor.guix.toast.ToastManager

class HostStyleUIImpl : IHostStyleUIDepend {

    override fun setPageNaviStyle(
        bridgeContext: BridgeContext,
        activity: Activity?,
        pageTitleBar: PageTitleBar?
    ) {
        super.setPageNaviStyle(bridgeContext, activity, pageTitleBar)
    }

    override fun showActionSheet(
        actionSheetBuilder: ActionSheetBuilder?,
        callback: ShowActionSheetListener?
    ): Boolean? {
        return super.showActionSheet(actionSheetBuilder, callback)
    }

    override fun showLoading(
        loadingBuilder: com.bytedance.sdk.xbridge.b.a.a.a_2?,
        context: BridgeContext?
    ): Boolean? {
        return super.showLoading(loadingBuilder, context)
    }

    override fun showDialog(dialogBuilder: DialogBuilder): Boolean? {
        return super.showDialog(dialogBuilder)
    }

    override fun showToast(toastBuilder: ToastBuilder): Boolean? {
        // Only the exact name "ic_universal_hint" picks the local drawable; any other or null
        // customIcon shows the message without an iconResId.
        if (toastBuilder.customIcon == "ic_universal_hint") {
            ToastManager.show(msg = toastBuilder.message, iconResId = R.drawable.ic_universal_hint)
        } else {
            ToastManager.show(msg = toastBuilder.message)
        }
        // Success is reported without checking anything ToastManager did.
        return true
    }

    /**
     * This overload takes no builder, unlike the one above; both defer to the interface default.
     */
    override fun showLoading(context: BridgeContext?): Boolean? {
        return super.showLoading(context)
    }

    override fun hideLoading(context: BridgeContext?): Boolean? {
        return super.hideLoading(context)
    }
}
