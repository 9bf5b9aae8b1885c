package com.bytedance.edu.tutor.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the application and the live activities, newest last, and tells listeners when activities
 * change state and when the app goes to the foreground or background. init registers it on the
 * application; until then the context comes from AppContext.
 */
object AppContextHolder {

    /** Callbacks about activities and the app's visibility; each one does nothing unless overridden. */
    interface ActivityListener {
        /** An activity came to the front and can host UI. */
        fun onActivityAvailable(activity: Activity, isDialogActivity: Boolean) {}
        fun onActivityResumed() {}
        fun onActivityPaused(activity: Activity, isChangingConfigurations: Boolean) {}
        fun onActivityStopped(activity: Activity, changingConfig: Boolean) {}
        /** The last activity is gone. */
        fun onActivityCleared() {}
        fun onActivityReset() {}

        // The app came to the foreground (its first activity started).
        fun onAppForeground() {}
        fun onEnterForeground() {}
        fun onForeground(activity: Activity, fromAnother: Boolean) {}

        // The app went to the background (its last activity stopped).
        fun onBackground() {}
        fun onEnterBackground() {}
        fun onEnterBackground(activity: Activity, isChangingConfig: Boolean) {}

        // Both directions.
        fun onChange() {}
        fun onAppStateChanged() {}
        fun onChangeForActivity(activity: Activity, isForeground: Boolean) {}
        fun onActivityVisibilityChanged(activity: Activity, isForeground: Boolean) {}
        fun onActivityStateChanged(activity: Activity, state: Boolean) {}
        fun onActivityVisible(activity: Activity, visible: Boolean) {}
    }

    object ActivityListenerRegistry {
        internal val listeners = CopyOnWriteArrayList<ActivityListener>()

        fun register(listener: ActivityListener) = addListener(listener)

        fun unregister(listener: ActivityListener) = removeListener(listener)

        fun addListener(listener: ActivityListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: ActivityListener) {
            listeners.remove(listener)
        }

        val currentActivity: Activity? get() = activities.lastOrNull()

        fun topActivity(): Activity? = currentActivity
        fun getTopActivity(): Activity? = currentActivity
        fun currentActivity(): Activity? = currentActivity
        fun currentContext(): Context? = currentActivity
    }

    val registry get() = ActivityListenerRegistry
    val activityListenerRegistry get() = ActivityListenerRegistry
    val listenerRegistry get() = ActivityListenerRegistry
    val activityListeners get() = ActivityListenerRegistry
    val activityListener get() = ActivityListenerRegistry

    private val activities = CopyOnWriteArrayList<Activity>()
    private var application: Application? = null
    private var startedCount = 0
    private var lastForeground: Activity? = null

    @JvmStatic
    fun init(app: Application?) {
        if (app == null || application != null) return
        application = app
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun getApplication(): Application? = application ?: AppContext.getApplication()

    @JvmStatic
    fun application(): Application? = getApplication()

    @JvmStatic
    fun getContext(): Context? = getApplication() ?: AppContext.getContext()

    @JvmStatic
    fun getAppContext(): Context? = getContext()

    @get:JvmName("contextValue")
    val context: Context? get() = getContext()

    /** The newest live activity, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = activities.lastOrNull()

    @JvmStatic
    fun topActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun currentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun getCurrentActivity(): Activity? = getTopActivity()

    @JvmStatic
    fun get(): Activity? = getTopActivity()

    @get:JvmName("topValue")
    val top: Activity? get() = getTopActivity()

    @JvmStatic
    fun getCurrentContext(): Context? = getTopActivity()

    @JvmStatic
    fun getActivities(): List<Activity> = ArrayList(activities)

    /** True when no activity of the app is started. */
    @JvmStatic
    fun isAppBackground(): Boolean = startedCount <= 0

    @JvmStatic
    fun isBackground(): Boolean = isAppBackground()

    @JvmStatic
    fun isInBackground(): Boolean = isAppBackground()

    @JvmStatic
    fun addListener(listener: ActivityListener) = ActivityListenerRegistry.addListener(listener)

    @JvmStatic
    fun removeListener(listener: ActivityListener) = ActivityListenerRegistry.removeListener(listener)

    @JvmStatic
    fun register(listener: ActivityListener) = ActivityListenerRegistry.addListener(listener)

    @JvmStatic
    fun unregister(listener: ActivityListener) = ActivityListenerRegistry.removeListener(listener)

    /** After a logout, every open page is closed. */
    @JvmStatic
    fun onLogout() {
        for (activity in activities) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    private fun each(action: (ActivityListener) -> Unit) {
        for (listener in ActivityListenerRegistry.listeners) action(listener)
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.remove(activity)
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) {
                val fromAnother = lastForeground != null && lastForeground != activity
                lastForeground = activity
                each {
                    it.onAppForeground()
                    it.onEnterForeground()
                    it.onForeground(activity, fromAnother)
                    it.onChange()
                    it.onAppStateChanged()
                    it.onChangeForActivity(activity, true)
                    it.onActivityVisibilityChanged(activity, true)
                    it.onActivityStateChanged(activity, true)
                    it.onActivityVisible(activity, true)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            activities.remove(activity)
            activities.add(activity)
            val isDialog = activity.window?.isFloating == true
            each {
                it.onActivityResumed()
                it.onActivityAvailable(activity, isDialog)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            val changing = activity.isChangingConfigurations
            each { it.onActivityPaused(activity, changing) }
        }

        override fun onActivityStopped(activity: Activity) {
            val changing = activity.isChangingConfigurations
            each { it.onActivityStopped(activity, changing) }
            startedCount--
            if (startedCount == 0) {
                lastForeground = activity
                each {
                    it.onBackground()
                    it.onEnterBackground()
                    it.onEnterBackground(activity, changing)
                    it.onChange()
                    it.onAppStateChanged()
                    it.onChangeForActivity(activity, false)
                    it.onActivityVisibilityChanged(activity, false)
                    it.onActivityStateChanged(activity, false)
                    it.onActivityVisible(activity, false)
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
            if (activities.isEmpty()) {
                each {
                    it.onActivityCleared()
                    it.onActivityReset()
                }
            }
        }
    }
}

/** The listener type by its short name. */
typealias ActivityListener = AppContextHolder.ActivityListener
