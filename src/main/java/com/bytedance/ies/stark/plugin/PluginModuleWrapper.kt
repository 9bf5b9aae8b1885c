/*
 * Drives each PluginModule through its lifecycle. create registers the module with its Plugin and
 * hooks the plugin's floating view, mount and unMount bind it to a target object, clickPluginView
 * builds and shows its UI, and destroy undoes these steps. The state lives on the module and its
 * Plugin: the isCreated, isMounted and isActive flags gate each step, and pluginModules and
 * targetPluginModuleMap hold weak references that PluginWrapper.handleEvent reads to route events.
 * create must come first, because mount, unMount and clickPluginView return early on a module that
 * is not created. Events and socket messages leave through XEventBus and IRemoteService.
 */
package com.bytedance.ies.stark.plugin

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.StarkMagnetViewListener
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.framework.bus.XEvent
import com.bytedance.ies.stark.framework.bus.XEventBus
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.remote.IRemoteService
import com.bytedance.ies.stark.framework.ui.ModuleContainer
import com.bytedance.ies.stark.framework.ui.StarkFloatingView
import com.bytedance.ies.stark.framework.ui.TitleBar
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.SystemUtils
import com.bytedance.ies.stark.util.ViewUtil

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * 插件模块包装类
 */
class PluginModuleWrapper : IPluginModuleWrapper {
    override fun onCreate() {
    }

    override val pluginLogo: Int
        get() = R.drawable.icon_default

    override fun getDefaultCategoryName(pluginModule: PluginModule): String {
        // The runtime class name decides the category, so a subclass declared outside the
        // com.bytedance.stark prefix gets the second label even if its parent is built in.
        val packageName = pluginModule.javaClass.name
        return if (packageName.startsWith("com.bytedance.stark")) {
            "HDT 内置"
        } else {
            "业务专区"
        }
    }

    override fun create(module: PluginModule) {
        // An invalid module is never registered and stays uncreated, so later mount and click
        // calls on it return early.
        if (!module.isCreated && module.isValid) {
            val plugin = module.plugin
            // The reference is weak, so this list never keeps a module alive, and handleEvent
            // skips entries whose module was collected.
            plugin?.pluginModules?.add(WeakReference(module))
            // Taps on the plugin's floating view go to this module's clickPluginView. If the
            // plugin has no floating view yet, nothing is attached.
            module.plugin?.floatingView?.setStarkMagnetViewListener(object :
                StarkMagnetViewListener {
                override fun onClick(magnetView: StarkFloatingView) {
                    module.clickPluginView(magnetView)
                }

                override fun onLongClick(magnetView: StarkFloatingView) {

                }
            })
            // Posted rather than called directly, so the listeners run on the main thread later
            // and not inside this call.
            Handler(Looper.getMainLooper()).post {
                val adapterList = Stark.pluginListeners
                for (adapter in adapterList) {
                    adapter.onCreateModule(
                        module
                    )
                }
            }
            val start = SystemClock.uptimeMillis()
            module.onCreate()
            val time = SystemClock.uptimeMillis() - start
            XDBLog.d(
                "pluginModule",
                "[" + module.javaClass.name + "] create cost: " + time + "ms"
            )
            // The flag is set only after onCreate returns, so if onCreate throws, the module is
            // not marked created.
            module.isCreated = true
        }
    }

    override fun destroy(module: PluginModule) {
        if (module.isCreated) {
            // The shown UI is hidden first, so onHidePluginView runs before the module is
            // unmounted and destroyed.
            if (module.isActive) {
                module.removePluginView()
            }
            // Uses the module's current target, so the map entry that mount added for that target
            // is removed.
            unMount(module, module.target)
            module.onDestroy()
            // Unlike create, this notifies listeners synchronously and after onDestroy.
            val adapterList = Stark.pluginListeners
            for (adapter in adapterList) {
                adapter.onDestroyModule(
                    module
                )
            }
            module.plugin?.floatingView?.removeStarkMagnetViewListener()
            // find returns the first weak reference whose referent is this module, or null, in
            // which case remove changes nothing.
            module.plugin?.pluginModules?.remove(module.plugin?.pluginModules?.find { it.get() == module })
            module.isCreated = false
        }
    }

    override fun mount(module: PluginModule, target: Any?) {
        if (!module.isCreated) {
            return
        }
        // A second mount without an unMount in between is ignored, so the map entry and the
        // onMount calls are not repeated.
        if (!module.isMounted) {
            if (target != null) {
                var targetModuleMap =
                    module.plugin?.targetPluginModuleMap
                // The key is the hashCode, so two targets with equal hash codes share one slot and
                // the later mount replaces the earlier module. handleEvent looks up the same key.
                targetModuleMap?.put(
                    target!!.hashCode(), (
                            WeakReference(
                                module
                            )
                            )
                )
                module.onMount(target)
                module.onMount()
            }
            // The flag is set even when target is null, and in that case no map entry is made and
            // neither onMount overload runs.
            module.isMounted = true
        }
    }


    override fun unMount(module: PluginModule, target: Any?) {
        if (!module.isCreated) {
            return
        }
        if (module.isMounted) {
            if (target != null) {
                val targetModuleMap = module.plugin?.targetPluginModuleMap
                targetModuleMap?.remove(target.hashCode())
                module.onUnMount(target)
                module.onUnMount()
            }
            // The flag is cleared for a null target too, without calling either onUnMount
            // overload.
            module.isMounted = false
        }
    }

    override fun clickPluginView(module: PluginModule, view: View) {
        if (!module.isCreated) {
            return
        }
        // With no foreground activity there is nothing to host the view, so the click is dropped
        // before any flag changes.
        val activity = Stark.topActivity() ?: return

        val context: Context = ContextThemeWrapper(activity, R.style.StarkDefaultTransparentModel)
        val wrapper: Context = ContextThemeWrapper(context, R.style.StarkDefaultTransparentModel)
        val inflate = LayoutInflater.from(wrapper)

        var pluginView: View? = null
        try {
            // Any Throwable from the module's view code is caught, and a text view with the
            // message and stack trace takes its place.
            pluginView = module.onShowPluginView(inflate)
        } catch (throwable: Throwable) {
            XDBLog.e("xdb_core", throwable)
            val errorBuilder = StringBuilder()
            for (element in throwable.stackTrace) {
                errorBuilder.append(element.toString()).append("\n")
            }
            val errorSimpleView = TextView(activity)
            // This is 10 density-independent pixels, so a screen of density 3.0 gets 30 pixels on
            // each side.
            val padding = (10 * SystemUtils.getScreenDensity(activity)).toInt()
            errorSimpleView.text =
                "调试插件加载失败\n" + throwable.message + "\n" + errorBuilder
            errorSimpleView.setPadding(padding, padding, padding, padding)
            pluginView = errorSimpleView
        }

        if (pluginView != null) {
            // Inside a ModuleContainer the view is shown in place. Otherwise a modal debug panel
            // is built around it.
            if (view is ModuleContainer) {
                ((view) as ModuleContainer).showModuleView(pluginView)
            } else {
                val params: ViewUtil.DebugPanelParams = ViewUtil.DebugPanelParams()
                params.isModal = true
                val viewRoot = inflate.inflate(R.layout.stark_plugin_module_container, null)
                val dialog = ViewUtil.showDebugPanel(activity, viewRoot, params)
                module.titleBar = viewRoot.findViewById(R.id.titleBar)
                module.titleBar?.title = module.pluginName
                module.titleBar?.setTitleSize(15f)
                // The close button hides the module and dismisses the panel. The safe call is
                // there because dialog may be null.
                module.titleBar?.addAction(object : TitleBar.ImageAction(R.drawable.ic_close_icon) {
                    override val padding: Int
                        get() = ViewUtil.dp2Px(10f)

                    override fun performAction(view: View) {
                        module.removePluginView()
                        dialog?.dismiss()
                    }
                })
                // 通知初始化部分完成
                module.onInitTitleBar()
                viewRoot.findViewById<FrameLayout>(R.id.moduleContainer).removeAllViews()
                // A View can have only one parent, and addView throws if the view is still
                // attached elsewhere, for example when onShowPluginView returns a view reused from
                // an earlier click.
                if (pluginView.parent is ViewGroup) {
                    (pluginView.parent as ViewGroup).removeView(pluginView)
                }
                viewRoot.findViewById<FrameLayout>(R.id.moduleContainer).addView(pluginView)
                // Cancelling the panel, for example with the back key, also clears isActive
                // through removePluginView.
                dialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        module.removePluginView()
                    }
                })
            }
        }
        // This is reached even when onShowPluginView returned null, so the module is still marked
        // active.
        module.onClickPluginView(view)
        module.isActive = true
        SlardarUtil.Builder("plugin_item_click")
            .addCategory("group_name", module.groupName ?: "global")
            .addCategory("plugin_name", module.pluginName)
            .addCategory("category_name", module.categoryName())
            .build()
            .post()
    }

    override fun removePluginView(module: PluginModule) {
        // The isActive guard means repeated calls from the close button, the cancel listener or
        // destroy run onHidePluginView at most once per show.
        if (module.isActive) {
            module.onHidePluginView()
            module.isActive = false
        }
    }

    override fun sendEvent(
        pluginModule: PluginModule,
        type: String?,
        data: JSONObject?,
        to: Class<Plugin>
    ) {
        val xEvent = XEvent()
        xEvent.from = pluginModule.javaClass.canonicalName
        // This must match the canonical name that PluginWrapper.create uses to register the target
        // plugin's listener.
        xEvent.to = to.canonicalName

        // 塞入部分数据
        val eventData = JSONObject()
        // The receiving PluginWrapper listener reads back the same data and type keys.
        eventData.put("data", data)
        eventData.put("type", type)
        xEvent.data = eventData
        // The target travels as a weak reference, so the receiving plugin can route the event to
        // the module mounted on it and the bus does not hold the target alive.
        val target = pluginModule.target
        if (target != null) {
            xEvent.targetRef = WeakReference(target)
        }
        XEventBus.sendEvent(xEvent)
    }

    override fun sendWsMsgWithHDT(type: String, jsonObject: JSONObject) {
        // If no remote service is registered, the message is dropped silently.
        val service: IRemoteService = ServiceManager.getService(IRemoteService::class.java) ?: return
        service.sendData(type, jsonObject)
    }
}
