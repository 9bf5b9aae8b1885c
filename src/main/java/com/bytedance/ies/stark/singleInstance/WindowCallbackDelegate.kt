/*
 * Tracks the resumed activity and passes each touch that AppWindows reports to a long-press
 * detector. On a long press over a Lynx view or WebView, it opens a debug panel listing that
 * view's plugin modules. On resume it registers itself with ServiceLoaderViewType for the
 * activity's window, and on pause it unregisters, so emit reaches it only while the activity is in
 * front. One Dialog per activity is cached weakly and reused on later long presses.
 */
package com.bytedance.ies.stark.singleInstance

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.WebView
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.edu.tutor.control.ClickGuard
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.AppWindows
import com.bytedance.ies.stark.framework.CoreComponentManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.lifecycle.StarkLifecycleDelegate
import com.bytedance.ies.stark.framework.ui.InstanceModuleContainer
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.plugin.PluginModuleManger
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.LongPressUtil
import com.bytedance.ies.stark.util.ViewUtil
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference

/**
 * 通过Hook Window拦截用户点击事件，从而判断后续分发逻辑
 */
class WindowCallbackDelegate : StarkLifecycleDelegate(), AppWindows.EventListener, ViewTypeHandler {
    /**
     * Cleared on pause, so getModules and the window lookup in onTouchEvent see null until the
     * next resume.
     */
    private var activityRef: WeakReference<Activity>? = null;

    private val appWindows: AppWindows = AppWindows();

    /**
     * Shared with longPressUtil. onTouchEvent refills it with the latest root view, window and
     * touch point.
     */
    private val checkRunnable: FindCheckViewRunnable = FindCheckViewRunnable();

    private val longPressUtil: LongPressUtil = LongPressUtil(checkRunnable);
    /**
     * Keyed by the activity's hashCode, or by 0 when there is no top activity.
     */
    private val debugPanelMap: MutableMap<Int, WeakReference<Dialog>> = mutableMapOf();

    init {
        MethodCollector.i(34896);
        // Without the listener, onTouchEvent would never run and no long press would be detected.
        appWindows.setEnabled(true)
        appWindows.addListener(this)
        MethodCollector.o(34896);
    }

    fun getModules(): List<PluginModule> {
        MethodCollector.i(34467);
        // With no activity or no component this returns an empty list, so onLongPress stops before
        // showing any panel.
        val pluginModules: List<PluginModule> = CoreComponentManager.getComponent(activityRef?.get())?.getPluginModules()
                ?: arrayListOf<PluginModule>();
        MethodCollector.o(34467);
        return pluginModules
    }

    override fun onActivityResumed(activity: Activity) {
        MethodCollector.i(34574);
        super.onActivityResumed(activity)
        activityRef = WeakReference(activity)
        ServiceLoaderViewType.register(activity.window, this)
        MethodCollector.o(34574);
    }

    override fun onActivityPaused(activity: Activity) {
        MethodCollector.i(34629);
        super.onActivityPaused(activity)
        activityRef?.clear()
        ServiceLoaderViewType.unRegister(activity.window)
        MethodCollector.o(34629);
    }

    override fun onActivityDestroyed(activity: Activity) {
        MethodCollector.i(34666);
        super.onActivityDestroyed(activity)
        // Removes this activity's cache entry, so the map does not keep references to destroyed
        // activities.
        if (debugPanelMap.containsKey(activity.hashCode())) {
            val f: WeakReference<Dialog>? = debugPanelMap.get(activity.hashCode());
            if (f != null) {
                f.clear()
                debugPanelMap.remove(activity.hashCode())
            }
        }
        longPressUtil.destroy()
        MethodCollector.o(34666);
    }

    override fun onPageIn(window: Window, rootView: View, pageName: String) {
        MethodCollector.i(34978);
        super<AppWindows.EventListener>.onPageIn(window, rootView, pageName)
        MethodCollector.o(34978);
    }

    override fun onPageOut(window: Window, rootView: View, pageName: String) {
        MethodCollector.i(35074);
        super<AppWindows.EventListener>.onPageOut(window, rootView, pageName)
        MethodCollector.o(35074);
    }

    override fun onTouchEvent(rootView: View, event: MotionEvent) {
        MethodCollector.i(34750);
        super<AppWindows.EventListener>.onTouchEvent(rootView, event)
        // These fields are written before onEvent, so any check triggered by this event sees this
        // touch's position.
        checkRunnable.rootView = rootView
        checkRunnable.window = activityRef?.get()?.window
        // The coordinates are truncated, for example 120.7 becomes 120.
        checkRunnable.x = event.x.toInt()
        checkRunnable.y = event.y.toInt()
        longPressUtil.onEvent(event)
        MethodCollector.o(34750);
    }

    override fun isTargetView(window: Window, view: View): Boolean {
        MethodCollector.i(34805);
        // Accepts any Lynx view or WebView. The window is not examined.
        return view.let { ViewUtil.isLynxView(view) || (view is WebView) }.also {
            MethodCollector.o(34805);
            return@isTargetView it
        }
    }

    override fun onLongPress(view: View) {
        MethodCollector.i(34894);
        // While Stark is disabled, a long press only turns dev tools on and builds no panel.
        if (!Stark.isStarkEnabled) {
            Stark.switchDevTool(activityRef?.get(), true)
            MethodCollector.o(34894);
            return
        }
        val top: Activity? = Stark.topActivity();
        val pluginModules: MutableList<PluginModule> = mutableListOf();
        if (ViewUtil.isLynxView(view)) {
            PluginModuleManger.getInstanceModules(getModules(), view, PluginModule.Type.LYNX).forEach {
                pluginModules.add(it)
            }
        } else {
            if (view is WebView) {
                PluginModuleManger.getInstanceModules(getModules(), view, PluginModule.Type.WEB_VIEW).forEach {
                    pluginModules.add(it)
                }
            }
        }
        // If no module matches the view, no dialog is created or shown.
        if (pluginModules.isEmpty()) {
            MethodCollector.o(34894);
            return
        }
        val container: InstanceModuleContainer = InstanceModuleContainer(view.context);
        val pluginName: Any? = view.getTag(R.id.am2);
        if (pluginName != null) {
            var targetIndex: Int = -1;
            // If the tag matches more than one module, the last index wins. With modules [A, B, A]
            // and tag "A", targetIndex is 2.
            pluginModules.forEachIndexed { index, pluginModule -> if (pluginModule.pluginName == pluginName.toString()) targetIndex = index; }
            if (targetIndex >= 0) {
                // The index is stored under the first module's type, since all modules here came
                // from one getInstanceModules call.
                InstanceModuleContainer.selectIndexMap.put(pluginModules.get(0).type, targetIndex)
            }
            // The tag is cleared so a later long press without a tag does not reselect this
            // module.
            view.setTag(R.id.am2, null)
        }
        container.setModules(pluginModules);
        // The weak reference may already have been collected, and in that case a new panel is
        // created.
        var debugPanel: Dialog? = debugPanelMap.get(top?.hashCode() ?: 0)?.get();
        if (debugPanel == null) {
            debugPanel = ViewUtil.showDebugPanel(top, container)
            debugPanel?.let { debugPanelMap.put(top?.hashCode() ?: 0, WeakReference(it)) }
        } else {
            // A reused dialog gets the new container and is shown again if it was hidden.
            debugPanel.setContentView(container)
            if (!debugPanel.isShowing) {
                debugPanel.show()
            }
        }
        debugPanel?.let {
            container.setOnCloseClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    ClickAgent.onClick(v)
                    try {
                        ALog.i("TouchInterceptor", "hit onClick")
                        // When the guard returns true, the close click is ignored. If the guard
                        // throws, the exception is logged and the dialog is still dismissed.
                        if (ClickGuard.guard(v)) {
                            return
                        }
                    } catch (e: Exception) {
                        ALog.e("TouchInterceptor", e)
                    }
                    debugPanel?.dismiss()
                }
            }
            )
            it.setOnDismissListener(object: DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    // The hide event is chosen by the container's table type. Any other type posts
                    // nothing.
                    when (container.getInstanceTableType()) {
                        PluginModule.Type.LYNX -> SlardarUtil.Builder("lynx_panel_hide").build().post()
                        PluginModule.Type.WEB_VIEW -> SlardarUtil.Builder("webview_panel_hide").build().post()
                        else -> {}
                    }
                }
            }
            )
            // Called on every long press, so the dialog is bound to the newest container.
            container.bindDialog(it)
        }
        MethodCollector.o(34894);
    }
}
