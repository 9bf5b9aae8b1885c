/*
 * Declares, as an IAutoService, a devtool enable flag plus adding and removing a
 * WebViewLancetClient.
 */
package com.bytedance.ies.stark.framework.service.webview

import com.bytedance.ies.stark.framework.service.IAutoService
import com.bytedance.stark.plugin.hybrid.webview.WebViewLancetClient

interface IWebViewService : IAutoService {

    var isDevToolEnable: Boolean

    fun setWebViewLancetClient(client: WebViewLancetClient)

    fun removeWebViewLancetClient(client: WebViewLancetClient)
}
