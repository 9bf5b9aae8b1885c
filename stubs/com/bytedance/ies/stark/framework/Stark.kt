// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the tools' entry, holding the application, the top activity, the tools' switches (kept in StarkGlobalSp), the app info and the plugin listeners.
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.bytedance.ies.stark.plugin.PluginLifeCycleAdapter
import com.bytedance.ies.stark.util.StarkGlobalSp
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object Stark {
    private const val KEY_ENABLED = "stark_enabled"
    private const val KEY_FLOATING_VIEW_ENABLED = "stark_floating_view_enabled"

    private var topActivityRef: WeakReference<Activity>? = null

    @JvmField
    val mAppInfo = HashMap<String, String?>()

    @JvmField
    val pluginListeners = CopyOnWriteArrayList<PluginLifeCycleAdapter>()

    var application: Application? = null
        @JvmName("application") get
        private set

    @JvmStatic
    fun getApplication(): Application? = application

    /** Keeps the application and follows its activities, so topActivity is the last one resumed. */
    @JvmStatic
    fun setApplication(context: Context) {
        val app = context.applicationContext as Application
        if (app == application) return
        application = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                topActivityRef = WeakReference(activity)
            }
            override fun onActivityResumed(activity: Activity) {
                topActivityRef = WeakReference(activity)
            }
            override fun onActivityDestroyed(activity: Activity) {
                if (topActivityRef?.get() == activity) topActivityRef = null
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    @JvmStatic
    fun topActivity(): Activity? = topActivityRef?.get()

    var isStarkEnabled: Boolean
        @JvmName("starkEnabled") get() = StarkGlobalSp.getBoolean(KEY_ENABLED, false)
        @JvmName("starkEnabled") set(value) = StarkGlobalSp.putBoolean(KEY_ENABLED, value)

    @JvmStatic
    fun isStarkEnabled(): Boolean = isStarkEnabled

    var isStarkFloatingViewEnabled: Boolean
        @JvmName("starkFloatingViewEnabled") get() = StarkGlobalSp.getBoolean(KEY_FLOATING_VIEW_ENABLED, true)
        @JvmName("starkFloatingViewEnabled") set(value) = StarkGlobalSp.putBoolean(KEY_FLOATING_VIEW_ENABLED, value)

    @JvmStatic
    fun isStarkFloatingViewEnabled(): Boolean = isStarkFloatingViewEnabled
}
