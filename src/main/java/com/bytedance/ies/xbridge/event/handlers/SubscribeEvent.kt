/*
 * Handles a subscribe call. It reads the container id, event name and start timestamp, and
 * activates the named app event in AppEventRegistry. For the built-in app events it also hooks a
 * host listener whose callbacks enqueue Events into EventCenter. It then registers an
 * EventSubscriber under the name, carrying the container id, the JS event delegate and the web
 * view. release() detaches the layout watcher if one is set and releases EventCenter state for the
 * container id.
 */
package com.bytedance.ies.xbridge.event.handlers

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.ies.web.container.WebContainer
import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.api.XBridgeContainer
import com.bytedance.ies.xbridge.base.runtime.depend.AppStatusChangeListener
import com.bytedance.ies.xbridge.base.runtime.depend.HostDependRegistry
import com.bytedance.ies.xbridge.base.runtime.depend.IHostHeadSetDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostMemoryWaringDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostOpenDepend
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventRegistry
import com.bytedance.ies.xbridge.event.Event
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventSubscriber
import com.bytedance.ies.xbridge.event.layout.GlobalLayoutWatcher
import com.bytedance.ies.xbridge.event.layout.KeyboardHelper
import com.bytedance.ies.xbridge.event.method.SubscribeEventMethod
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.util.ActivityUtils
import com.bytedance.ies.xbridge.util.ResultModelCreator
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod

class SubscribeEvent : SubscribeEventMethod(), StatefulMethod {

    private fun getContext(): Context? {
        return provideInstance(Context::class.java)
    }

    private fun getBridgeApi(): XBridgeContainer? {
        return provideInstance(XBridgeContainer::class.java)
    }

    private fun getBridgeId(): String {
        // When there is no container, the id is an empty string, and that empty id is still used
        // as the key for subscribers and host listeners.
        return getBridgeApi()?.getContainerId() ?: ""
    }

    override fun handle(params: SubscribeEventParams, callback: CompletionBlock<SubscribeEventResult>, type: XBridgePlatformType) {
        val bridgeId = getBridgeId()
        val curName = params.eventName
        val xBridgeMethod =
            provideInstance(IDLXBridgeMethod.JsEventDelegate::class.java)
        val curBulletWebView = provideInstance(WebContainer::class.java)?.webView
        // Activation runs before the name check, so the isActive tests in the branches below see
        // the activation made by this same call for any name the registry knows.
        AppEventRegistry.findEvent(curName)?.active()
        if (curName.isEmpty()) {
            callback.onFailure(-3)
            return
        }
        val timeStamp = params.timestamp
        val startTime: Long
        // A timestamp that is not a Number, such as a missing one, fails with -3; a Double such as
        // 1700.9 gives a start time of 1700.
        when (timeStamp) {
            is Number -> {
                startTime = toDoubleValue(timeStamp).toLong()
            }
            is Int -> {
                startTime = timeStamp.toLong()
            }
            else -> {
                callback.onFailure(-3)
                return
            }
        }
        // A name that matches none of the built-in app events skips this block and only gets the
        // subscriber registered below.
        when (curName) {
            AppEvent.KeyboardStatusChange.eventName -> {
                val context = getContext()
                val activity = ActivityUtils.getActivity(context)
                // The pop-up is looked up by the fixed tag "BulletPopUp"; if the activity is not a
                // FragmentActivity, pop is null and the activity's own window is used.
                val pop = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("BulletPopUp") as? DialogFragment
                if (AppEventRegistry.findEvent(curName)?.isActive == true) {
                    // a shown pop-up dialog takes precedence over the activity's window
                    val window = pop?.dialog?.window ?: activity?.window
                    KeyboardHelper.register(context, window, KeyboardListener(activity))
                }
            }
            AppEvent.AppStatusChange.eventName -> {
                val context = getContext()
                val activity = ActivityUtils.getActivity(context)
                // Unlike the other branches, this registration skips the isActive check and is
                // tied to the activity rather than to the bridge id.
                HostDependRegistry.getInstance()?.appStatusDepend?.registerAppStatusListener(contextProviderFactory, activity, AppStatusListener(curName))
            }
            AppEvent.GeckoResourceUpdated.eventName -> {
                if (AppEventRegistry.findEvent(curName)?.isActive == true) {
                    // This listener and the ones below are keyed by bridgeId, so the unsubscribe
                    // path can remove them by that same id.
                    HostDependRegistry.getInstance()?.hostOpenDepend?.registerGeckoUpdateListener(bridgeId, GeckoUpdateListener(bridgeId))
                }
            }
            AppEvent.OnHeadSetPlug.eventName -> {
                if (AppEventRegistry.findEvent(curName)?.isActive == true) {
                    HostDependRegistry.getInstance()?.hostHeadSetDepend?.registerHeadSetListener(bridgeId, HeadSetListener(bridgeId))
                }
            }
            AppEvent.MemoryWarning.eventName -> {
                if (AppEventRegistry.findEvent(curName)?.isActive == true) {
                    HostDependRegistry.getInstance()?.hostMemoryWaringDepend?.registerMemoryWaringListener(bridgeId, MemoryWarningListener(bridgeId))
                }
            }
        }
        // The third constructor argument is null here; the delegate is supplied through idlMethod
        // instead.
        val observer = EventSubscriber(bridgeId, startTime, null, curBulletWebView)
        observer.idlMethod = xBridgeMethod
        EventCenter.registerSubscriber(observer, curName)
        callback.onSuccess(ResultModelCreator.create(SubscribeEventResult::class))
    }

    override fun release() {
        super.release()
        observer?.detach()
        // Releases EventCenter state for this container's id, which is empty when no container is
        // available.
        EventCenter.release(getBridgeId())
    }

    /**
     * Layout watcher that release() detaches when it is non-null.
     */
    var observer: GlobalLayoutWatcher? = null

    /**
     * Turns keyboard height changes into KeyboardStatusChange events. The height is sent in dp via
     * KeyboardHelper.pxToDp, and visible is true for any non-zero height, so a change to 0 px
     * sends visible false.
     */
    internal class KeyboardListener(private val activity: Activity?) :
        KeyboardHelper.OnKeyboardChangeListener {
        override fun onKeyboardChanged(newHeight: Int) {
            val event = Event(AppEvent.KeyboardStatusChange.eventName, System.currentTimeMillis(), null)
            event.mapParams = mapOf("height" to KeyboardHelper.pxToDp(activity, newHeight), "visible" to (newHeight != 0))
            EventCenter.enqueueEvent(event)
        }
    }

    /**
     * Enqueues a GeckoResourceUpdated event with no parameters on every refresh, whatever the
     * container id or success flag.
     */
    internal class GeckoUpdateListener(val bridgeId: String) : IHostOpenDepend.OnGeckoUpdateListener {
        override fun onRefresh(containerId: String, success: Boolean) {
            EventCenter.enqueueEvent(Event(AppEvent.GeckoResourceUpdated.eventName, System.currentTimeMillis(), null))
        }
    }

    internal class HeadSetListener(val bridgeId: String) : IHostHeadSetDepend.OnHeadSetListener {
        override fun onStateChange(inPlug: Boolean) {
            val event = Event(AppEvent.OnHeadSetPlug.eventName, System.currentTimeMillis(), null)
            // type is always "wired"; connected mirrors the plug state reported by the host.
            event.mapParams = mapOf("type" to "wired", "connected" to inPlug)
            EventCenter.enqueueEvent(event)
        }
    }

    /**
     * Enqueues a MemoryWarning event with no parameters each time the host reports a warning.
     */
    internal class MemoryWarningListener(val bridgeId: String) : IHostMemoryWaringDepend.OnMemoryWarningListener {
        override fun onMemoryWaning() {
            EventCenter.enqueueEvent(Event(AppEvent.MemoryWarning.eventName, System.currentTimeMillis(), null))
        }
    }

    /**
     * Carries only the event name and overrides nothing, so it relies on the interface's default
     * members.
     */
    internal class AppStatusListener(val eventName: String) : AppStatusChangeListener
}
