/*
 * Activity lifecycle delegate that gives each activity one CoreComponent, built around its root
 * view with a menu controller, plugin modules and a service connection, and stored in
 * CoreComponentManager keyed by activity. It also shows the floating entry view and each plugin's
 * floating view only while an activity is resumed. It attaches them on resume and detaches them on
 * pause. The component is created on create or on resume if none is stored, and is removed on
 * destroy.
 */
package com.bytedance.ies.stark.framework.lifecycle

import android.app.Activity
import android.content.ServiceConnection
import android.os.Bundle

import com.bytedance.ies.stark.framework.CoreComponent
import com.bytedance.ies.stark.framework.CoreComponentManager
import com.bytedance.ies.stark.framework.PluginFloatingViewManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.StarkFloatingViewManager
import com.bytedance.ies.stark.framework.StarkService
import com.bytedance.ies.stark.framework.ui.StarkMenuController
import com.bytedance.ies.stark.plugin.PluginManager
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.ViewUtil

import java.lang.ref.WeakReference

class InstallationLifecycleDelegate : StarkLifecycleDelegate() {

    /**
     * One listener instance is reused for every add call.
     */
    private val mListener = StarkFloatingViewManager.StarkFloatingViewListener()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The elvis operator builds a component only when none is stored, so repeated callbacks
        // never duplicate it.
        CoreComponentManager.getComponent(activity) ?: createPluginView(activity)
        if (Stark.isStarkFloatingViewEnabled()) {
            StarkFloatingViewManager.get()?.add()?.listener(mListener)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // This retries here because createPluginView returns early when the root view is not yet
        // available.
        CoreComponentManager.getComponent(activity) ?: createPluginView(activity)
        if (Stark.isStarkFloatingViewEnabled()) {
            StarkFloatingViewManager.get()?.add()?.listener(mListener)
            StarkFloatingViewManager.get()?.attach(activity)
            // Posts a show event tagged with the page class. It uses "unknown" when canonicalName
            // is null, as for anonymous classes.
            SlardarUtil.Builder("floating_ball_show")
                    .addCategory("page_name", activity.javaClass.canonicalName ?: "unknown")
                    .build()
                    .post()
        }
        PluginManager.getPluginList().forEach {
            PluginFloatingViewManager.add(it, activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        StarkFloatingViewManager.get()?.detach(activity)
        // Mirrors the per-plugin add in onActivityResumed.
        PluginManager.getPluginList().forEach {
            PluginFloatingViewManager.remove(it, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        CoreComponentManager.removeComponent(activity)
    }

    private fun createPluginView(activity: Activity?) {
        if (activity == null) return
        val container = ViewUtil.getActivityRoot(activity) ?: return
        val menuController = StarkMenuController(container)
        val modules = PluginManager.createModules()
        val component = CoreComponent.Builder()
                .setActivity(activity)
                .menuController(menuController)
                .container(container)
                .setPluginModules(modules)
                .serviceConnection(StarkService.Connection(WeakReference<Activity>(activity)) as ServiceConnection)
                .build()
        CoreComponentManager.putComponent(activity, component)
    }

}
