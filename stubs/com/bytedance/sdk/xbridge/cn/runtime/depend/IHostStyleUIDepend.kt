// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the UI that the host lends bridge methods (toast, dialog, action sheet, loading, title bar) and what a method hands it; a call the host leaves to the default is not handled (null).
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.app.Activity
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

interface IHostStyleUIDepend {
    fun setPageNaviStyle(bridgeContext: BridgeContext, activity: Activity?, pageTitleBar: PageTitleBar?) {}

    fun showActionSheet(actionSheetBuilder: ActionSheetBuilder?, callback: ShowActionSheetListener?): Boolean? = null

    fun showLoading(loadingBuilder: com.bytedance.sdk.xbridge.b.a.a.a_2?, context: BridgeContext?): Boolean? = null

    fun showDialog(dialogBuilder: DialogBuilder): Boolean? = null

    /** Shows the toast; true when shown, null when the host leaves toasts to the default. */
    fun showToast(toastBuilder: ToastBuilder): Boolean? = null

    fun showLoading(context: BridgeContext?): Boolean? = null

    fun hideLoading(context: BridgeContext?): Boolean? = null
}

/** A toast as a page asks for it. */
class ToastBuilder(val message: String, val customIcon: String? = null)

class DialogBuilder

class ActionSheetBuilder

class PageTitleBar

interface ShowActionSheetListener
