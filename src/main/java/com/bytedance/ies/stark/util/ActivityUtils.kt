/*
 * Keeps weak references to the activities created after init, finds the activity behind any
 * Context, and launches activities for a result through a headless fragment. Context resolution
 * unwraps ContextWrapper chains, including the framework DecorContext through reflection, and then
 * rejects finishing or destroyed activities. startActivity attaches one fragment per activity
 * under the tag hold_fragment: a HoldFragment for AppCompat activities, a SystemHoldFragment
 * otherwise. It launches through that fragment with a fresh request code. init must run before
 * activityList holds anything.
 */
package com.bytedance.ies.stark.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.ies.stark.framework.Stark
import java.lang.ref.WeakReference

internal object ActivityUtils {

    /**
     * Guards init so the lifecycle callbacks are registered at most once.
     */
    private var hasInit = false
    /**
     * Shared counter that each startActivity call increments before use, so the first request code
     * is 102, the next 103.
     */
    private var requestCode = 101

    /**
     * An entry is added when an activity is created and removed on destroy by matching its
     * referent. Weak references keep the list from holding activities alive.
     */
    @JvmStatic
    val activityList: MutableList<WeakReference<Activity?>> = mutableListOf()

    fun init() {
        if (hasInit) {
            return
        }
        hasInit = true
        Stark.getApplication()?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                val reference = activityList.firstOrNull { it.get() == activity }
                if (reference != null) {
                    activityList.remove(reference)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityList.add(WeakReference(activity))
            }

            override fun onActivityResumed(activity: Activity) {
            }
        })
    }

    /**
     * Returns null both when no activity is found and when the one found is finishing or
     * destroyed.
     */
    @JvmStatic
    fun getActivityByContext(context: Context): Activity? {
        val inner = getActivityByContextInner(context)
        if (!isActivityAlive(inner)) {
            return null
        }
        return inner
    }

    private fun getActivityByContextInner(context: Context?): Activity? {
        var mutableContext = context
        val list = mutableListOf<Context>()

        // Walks down baseContext links. The visited list stops the walk if the chain comes back to
        // a context already seen, such as a wrapper whose base is itself.
        do {
            if (mutableContext is Activity)
                return mutableContext
            if (mutableContext == null)
                return null

            mutableContext = if (mutableContext is ContextWrapper) {
                if (mutableContext is Activity) {
                    return mutableContext
                }
                // A DecorContext exposes its activity only through a field, so it is checked
                // before baseContext is followed.
                val activityFromDecorContext = getActivityFromDecorContext(mutableContext)
                if (activityFromDecorContext != null) {
                    return activityFromDecorContext
                }
                list.add(mutableContext)
                mutableContext.baseContext
            } else {
                return null
            }
        } while (mutableContext !in list)

        return null
    }

    // DecorContext keeps its activity in a private weak reference field
    private fun getActivityFromDecorContext(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        try {
            // Matched by class name because the class is internal to the framework. Any reflection
            // failure falls through to null.
            return if (context.javaClass.name == "com.android.internal.policy.DecorContext") {
                val mActivityContextField = context.javaClass
                        .getDeclaredField("mActivityContext")
                mActivityContextField.isAccessible = true
                (mActivityContextField[context] as? WeakReference<Activity?>)?.get()
            } else {
                null
            }
        } catch (ignored: Exception) {
        }

        return null
    }

    /**
     * True only if all three lookups find a matching activity. Any null result or empty query list
     * gives false.
     */
    fun isActivityExists(pkg: String, cls: String): Boolean {
        val intent = Intent().apply {
            setClassName(pkg, cls)
        }
        val app = Utils.getApp()
        val packageManager: PackageManager = app.packageManager
        return !(packageManager.resolveActivity(intent, 0) == null
                || intent.resolveActivity(packageManager) == null
                || packageManager.queryIntentActivities(intent, 0).size == 0)
    }

    fun isActivityAlive(context: Context): Boolean {
        val activity = getActivityByContext(context)
        return isActivityAlive(activity)
    }

    fun isActivityAlive(activity: Activity?): Boolean {
        // isDestroyed exists only from API 17, so older versions check only isFinishing.
        return activity != null && !activity.isFinishing && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed)
    }

    /**
     * Does nothing for a null activity. An existing hold fragment is found by tag and reused, so
     * repeated calls on one activity share one fragment. The fragment gets the listener and the
     * new request code before the launch.
     */
    fun startActivity(activity: Activity?, intent: Intent, listener: (requestCode: Int, data: Intent?) -> Unit) {
        activity?.let {
            requestCode++
            when (activity) {
                is AppCompatActivity -> {
                    val supportFragmentManager = activity.supportFragmentManager
                    supportFragmentManager?.let { fragmentManager ->
                        val holdFragment = fragmentManager.findFragmentByTag("hold_fragment") as? HoldFragment
                                ?: HoldFragment()
                        holdFragment.setListener(requestCode, listener)
                        // commitNow attaches the fragment synchronously, and it must be attached
                        // before startActivityForResult is called on it.
                        if (!holdFragment.isAdded) {
                            fragmentManager.beginTransaction()
                                    .add(holdFragment, "hold_fragment")
                                    .commitNowAllowingStateLoss()
                        }
                        holdFragment.startActivityForResult(intent, requestCode)
                    }
                }
                else -> {
                    val fragmentManager = activity.fragmentManager
                    fragmentManager?.let { fm ->
                        val systemHoldFragment = fm.findFragmentByTag("hold_fragment") as? SystemHoldFragment
                                ?: SystemHoldFragment()
                        systemHoldFragment.setListener(requestCode, listener)
                        if (!systemHoldFragment.isAdded) {
                            fm.beginTransaction()
                                    .add(systemHoldFragment, "hold_fragment")
                                    .commitAllowingStateLoss()
                            // The framework branch commits asynchronously, so pending transactions
                            // are run here to attach the fragment before launching.
                            fm.executePendingTransactions()
                        }
                        systemHoldFragment.startActivityForResult(intent, requestCode)
                    }
                }
            }
        }
    }
}
