package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the application and follows its activities: which one is on top, and whether the app is in
 * the foreground. [init] is called once at start-up with the application.
 */
object AppContextHolder {
    private var application: Application? = null

    /** Told when the app comes to the foreground and when it goes to the background. */
    interface ActivityListener {
        /** An activity starts while no other is started; [isChangingConfigurations] when it was only recreated. */
        fun onForeground(activity: Activity, isChangingConfigurations: Boolean)

        /** The last started activity stops, other than for a configuration change. */
        fun onBackground()
    }

    /** Activities from creation to destruction, the newest last, and the foreground state. */
    object ActivityListenerRegistry : ActivityLifecycleAdapter() {
        private val activities = ArrayList<WeakReference<Activity>>()
        private val listeners = CopyOnWriteArrayList<ActivityListener>()
        private var startedCount = 0
        private var stoppedForConfigChange = false

        @JvmStatic
        fun register(listener: ActivityListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        @JvmStatic
        fun unregister(listener: ActivityListener) {
            listeners.remove(listener)
        }

        @JvmStatic
        fun addListener(listener: ActivityListener) = register(listener)

        @JvmStatic
        fun addActivityListener(listener: ActivityListener) = register(listener)

        @JvmStatic
        fun removeListener(listener: ActivityListener) = unregister(listener)

        /** The live activities, the oldest first. */
        @JvmStatic
        fun getActivities(): List<Activity> = synchronized(activities) { activities.mapNotNull { it.get() } }

        /** The newest activity that is not finishing, or null. */
        @JvmStatic
        fun getTopActivity(): Activity? = synchronized(activities) {
            activities.asReversed().mapNotNull { it.get() }.firstOrNull { !it.isFinishing }
        }

        @JvmStatic
        fun topActivity(): Activity? = getTopActivity()

        @JvmStatic
        fun currentActivity(): Activity? = getTopActivity()

        @JvmStatic
        fun getCurrentActivity(): Activity? = getTopActivity()

        @get:JvmName("currentActivityValue")
        val currentActivity: Activity? get() = getTopActivity()

        /** The top activity, else the application. */
        @JvmStatic
        fun currentContext(): Context? = getTopActivity() ?: application

        @JvmStatic
        fun getCurrentContext(): Context? = currentContext()

        @JvmStatic
        fun isForeground(): Boolean = startedCount > 0

        @JvmStatic
        fun isAppInForeground(): Boolean = isForeground()

        @JvmStatic
        fun isAppInBackground(): Boolean = !isForeground()

        @JvmStatic
        fun isInBackground(): Boolean = !isForeground()

        /** Finishes every open activity. */
        @JvmStatic
        fun exitApp() {
            val open = synchronized(activities) { activities.mapNotNull { it.get() } }
            open.forEach { it.finish() }
        }

        /** The activities of an earlier start are gone with it. */
        internal fun forgetActivities() {
            synchronized(activities) { activities.clear() }
            startedCount = 0
            stoppedForConfigChange = false
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
            synchronized(activities) { activities.add(WeakReference(activity)) }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) {
                val changing = stoppedForConfigChange
                stoppedForConfigChange = false
                listeners.forEach { it.onForeground(activity, changing) }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (startedCount > 0) startedCount--
            if (startedCount == 0) {
                stoppedForConfigChange = activity.isChangingConfigurations
                if (!stoppedForConfigChange) listeners.forEach { it.onBackground() }
            }
        }
    }

    @JvmStatic
    val registry: ActivityListenerRegistry get() = ActivityListenerRegistry

    @JvmStatic
    val listenerRegistry: ActivityListenerRegistry get() = ActivityListenerRegistry

    @JvmStatic
    val activityListeners: ActivityListenerRegistry get() = ActivityListenerRegistry

    @JvmStatic
    val activityListenerRegistry: ActivityListenerRegistry get() = ActivityListenerRegistry

    @JvmStatic
    val activityListener: ActivityListenerRegistry get() = ActivityListenerRegistry

    @JvmField
    val BUSINESS_PARAMS_REGISTRY: ActivityListenerRegistry = ActivityListenerRegistry

    /** Keeps the application and starts following its activities; a new application (a new start) replaces the old one. */
    @JvmStatic
    fun init(app: Application?) {
        if (app == null || application === app) return
        application?.let {
            it.unregisterActivityLifecycleCallbacks(ActivityListenerRegistry)
            ActivityListenerRegistry.forgetActivities()
        }
        application = app
        app.registerActivityLifecycleCallbacks(ActivityListenerRegistry)
    }

    @JvmStatic
    fun getApplication(): Application = application ?: AppContext.getApplication()

    @JvmStatic
    fun application(): Application = getApplication()

    @JvmStatic
    fun getActivities(): List<Activity> = ActivityListenerRegistry.getActivities()

    @JvmStatic
    fun getContext(): Context = application ?: AppContext.getContext()

    @get:JvmName("contextValue")
    val context: Context get() = getContext()

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    fun get(): Context? = ActivityListenerRegistry.currentContext()

    @JvmStatic
    fun getCurrentContext(): Context? = ActivityListenerRegistry.currentContext()

    @JvmStatic
    fun getTopActivity(): Activity? = ActivityListenerRegistry.getTopActivity()

    @JvmStatic
    fun topActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun currentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun getCurrentActivity(): Activity? = getTopActivity()

    @get:JvmName("topValue")
    val top: Activity? get() = getTopActivity()

    @JvmStatic
    fun isAppBackground(): Boolean = ActivityListenerRegistry.isAppInBackground()

    @JvmStatic
    fun isBackground(): Boolean = isAppBackground()

    @JvmStatic
    fun isInBackground(): Boolean = isAppBackground()

    @JvmStatic
    fun register(listener: ActivityListener) = ActivityListenerRegistry.register(listener)

    @JvmStatic
    fun unregister(listener: ActivityListener) = ActivityListenerRegistry.unregister(listener)

    @JvmStatic
    fun addListener(listener: ActivityListener) = register(listener)

    @JvmStatic
    fun removeListener(listener: ActivityListener) = unregister(listener)

    /** After logout the pages of the signed-in user are closed. */
    @JvmStatic
    fun onLogout() = ActivityListenerRegistry.exitApp()
}

typealias ActivityListener = AppContextHolder.ActivityListener

typealias ActivityListenerRegistry = AppContextHolder.ActivityListenerRegistry

fun application(): Application = AppContextHolder.getApplication()

/** Whether this is the app's main process, not one of its service processes. */
fun isMainProcess(): Boolean = AppContext.isMainProcess()

fun getAppContext(): Context = AppContextHolder.getContext()
