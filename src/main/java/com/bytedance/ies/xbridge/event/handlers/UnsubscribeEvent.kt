/*
 * Handles an unsubscribe call. After rejecting an empty name with -3, it marks the named app event
 * inactive and removes the host listener that SubscribeEvent attached for built-in app events. It
 * then asks EventCenter to unregister a subscriber for the name. That subscriber is built here
 * from the container id, the current time, the JS event delegate and, only when the id is empty,
 * the web view, solely to be passed to unregisterSubscriber.
 */
package com.bytedance.ies.xbridge.event.handlers

import android.content.Context
import android.webkit.WebView
import com.bytedance.ies.web.container.WebContainer
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.api.XBridgeContainer
import com.bytedance.ies.xbridge.base.runtime.depend.HostDependRegistry
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventRegistry
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventSubscriber
import com.bytedance.ies.xbridge.event.layout.KeyboardHelper
import com.bytedance.ies.xbridge.event.method.UnsubscribeEventMethod
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.util.ActivityUtils
import com.bytedance.ies.xbridge.util.ResultModelCreator
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod

open class UnsubscribeEvent : UnsubscribeEventMethod(), StatefulMethod {

    private fun getBridgeApi(): XBridgeContainer? {
        return provideInstance(XBridgeContainer::class.java)
    }

    private fun getBridgeId(): String {
        return getBridgeApi()?.getContainerId() ?: ""
    }

    private fun getContext(): Context? {
        return provideInstance(Context::class.java)
    }

    override fun handle(
        params: UnsubscribeEventParams,
        callback: CompletionBlock<UnsubscribeEventResult>,
        type: XBridgePlatformType
    ) {
        if (params.eventName.isNullOrEmpty()) {
            callback.onFailure(-3)
            return
        }

        val curName = params.eventName
        val bridgeId = getBridgeId()
        val startTime = System.currentTimeMillis()
        val currentMethod = provideInstance(
            XBridgeMethod.JsEventDelegate::class.java)
        val curBulletWebView: WebView? =
            if (bridgeId.isEmpty()) provideInstance(WebContainer::class.java)?.webView else null
        AppEventRegistry.findEvent(curName)?.unActive()
        when (curName) {
            AppEvent.KeyboardStatusChange.eventName -> {
                val context = getContext()
                val activity = ActivityUtils.getActivity(context)
                // Keyboard listening is removed by activity, not by bridge id.
                KeyboardHelper.unregister(activity)
            }
            AppEvent.AppStatusChange.eventName -> {
                val context = getContext()
                val activity = ActivityUtils.getActivity(context)
                HostDependRegistry.getInstance()?.appStatusDepend?.unregisterAppStatusListener(contextProviderFactory, activity)
            }
            AppEvent.GeckoResourceUpdated.eventName -> {
                // This listener and the two below are removed by the same bridgeId that
                // SubscribeEvent registered them with.
                HostDependRegistry.getInstance()?.hostOpenDepend?.unRegisterGeckoUpdateListener(bridgeId)
            }
            AppEvent.OnHeadSetPlug.eventName -> {
                HostDependRegistry.getInstance()?.hostHeadSetDepend?.unRegisterHeadSetListener(bridgeId)
            }
            AppEvent.MemoryWarning.eventName -> {
                HostDependRegistry.getInstance()?.hostMemoryWaringDepend?.unRegisterMemoryWaringListener(bridgeId)
            }
        }

        val observer = EventSubscriber(bridgeId, startTime, currentMethod, curBulletWebView)
        // This step runs for every name, including names with no host listener, so custom event
        // names are unsubscribed here alone.
        EventCenter.unregisterSubscriber(observer, curName)
        callback.onSuccess(ResultModelCreator.create(UnsubscribeEventResult::class))
    }
}
