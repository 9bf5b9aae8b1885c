/*
 * Sets up each Plugin once and routes bus events to it and its modules. create stores the context
 * and extension, runs the plugin's startup hooks on the UI thread, notifies plugin listeners and
 * subscribes the plugin to XEventBus under its class name. handleEvent then sends each event
 * either to the module mounted on the event's target or to all of the plugin's modules. It reads
 * pluginModules and targetPluginModuleMap, which PluginModuleWrapper fills when modules are
 * created and mounted.
 */
package com.bytedance.ies.stark.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import com.bytedance.ies.stark.framework.PluginFloatingViewManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.framework.bus.XEvent
import com.bytedance.ies.stark.framework.bus.XEventBus
import com.bytedance.ies.stark.framework.bus.XEventListener
import com.bytedance.ies.stark.framework.interfacee.ApplicationExtension
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.IRemoteService
import com.bytedance.ies.stark.framework.ui.StarkFloatingView
import com.bytedance.ies.stark.util.Task

import org.json.JSONObject

/**
 * 插件包装类
 */
class PluginWrapper : IPluginWrapper {
    override fun onCreate() {}

    override fun create(plugin: Plugin, context: Context, extension: ApplicationExtension?) {
        if (!plugin.isCreated) {
            // The flag is set before the UI-thread work runs, so a second create call made while
            // that work is pending returns at once.
            plugin.isCreated = true
            plugin.context = context
            plugin.extension = extension
            Task.runOnUiThread {
                try {
                    val start = SystemClock.uptimeMillis()
                    // onEnableChanged(true) runs only if onApplicationCreated returns normally. A
                    // failure in either is logged and swallowed.
                    plugin.onApplicationCreated(context)
                    val time = SystemClock.uptimeMillis() - start
                    XDBLog.d(
                        "plugin",
                        "[" + plugin.javaClass.name + "] create cost: " + time + "ms"
                    )
                    plugin.onEnableChanged(true)
                } catch (throwable: Throwable) {
                    XDBLog.e("plugin", throwable)
                }
            }

            Handler(Looper.getMainLooper()).post {
                val adapterList = Stark.pluginListeners
                for (adapter in adapterList) {
                    adapter.onCreate(plugin)
                }
            }
            // The key must equal the `to` value that senders use. handleEvent receives the type and
            // the payload taken out of the envelope, which carries "type" and "data".
            XEventBus.addEventListener(
                plugin.javaClass.canonicalName,
                object : XEventListener {
                    override fun onEvent(event: XEvent) {
                        handleEvent(
                            plugin,
                            event.data?.optString("type"), event.data?.optJSONObject("data"), event.from, event.targetRef?.get()
                        )
                    }
                })
        }
    }

    override fun setFloatingView(
        plugin: Plugin,
        view: View?,
        x: Float,
        y: Float,
        isRtl: Boolean,
        customMode: Int
    ): StarkFloatingView? {
        // PluginModuleWrapper.create attaches its click listener to this view, so modules created
        // before it is set get no click routing.
        plugin.floatingView = PluginFloatingViewManager.set(plugin, view, x, y, isRtl, customMode)
        return plugin.floatingView
    }

    fun handleEvent(
        plugin: Plugin,
        type: String?,
        data: JSONObject?,
        from: String?,
        target: Any?
    ) {
        // 如果拥有 target 的尝试给 target 发送事件消息
        if (target != null) {
            var handleFlag = false
            // This uses the same hashCode key that PluginModuleWrapper.mount stores, and a
            // collected module counts as no match.
            val moduleRef = plugin.targetPluginModuleMap[target.hashCode()]
            val module = moduleRef?.get()
            // Example: with modules A and B, where A is mounted on the event's target, only A gets
            // onTargetEvent. For a target with nothing mounted, A and B both get onNoTargetEvent.
            // In both cases plugin.onEvent runs once.
            if (moduleRef != null && module != null) {
                module.onTargetEvent(type, data, from)
                handleFlag = true
            }

            if (handleFlag) {
                plugin.onEvent(type, data, from, target)
                return
            }
        }

        // 没有 target 或者没有 module 处理 向全部模块发送事件
        val pluginModule = plugin.pluginModules
        for (moduleRef in pluginModule) {
            val module = moduleRef.get()
            // Entries whose module has been collected are skipped.
            module?.onNoTargetEvent(type, data, from)
        }
        plugin.onEvent(type, data, from, target)
    }

    override fun sendEvent(plugin: Plugin, type: String?, data: JSONObject?, to: String) {
        val xEvent = XEvent()
        xEvent.from = plugin.javaClass.canonicalName
        // No targetRef is set, so the receiving plugin always takes the path that reaches all of
        // its modules.
        xEvent.to = to

        // 塞入部分数据
        val eventData = JSONObject()
        eventData.put("data", data)
        eventData.put("type", type)
        xEvent.data = eventData
        XEventBus.sendEvent(xEvent)
    }

    override fun sendWsMsgWithHDT(type: String, jsonObject: JSONObject) {
        // If no remote service is registered, the message is dropped silently.
        val service: IRemoteService = ServiceManager.getService(IRemoteService::class.java) ?: return
        service.sendData(type, jsonObject)
    }
}
