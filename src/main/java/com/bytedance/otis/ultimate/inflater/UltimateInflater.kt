/*
 * Static entry point. init stores the config once and switches on the enabled flag. inflate2
 * insists on an Activity-backed context and then asks three inflaters in a fixed order, returning
 * the first non-null view. It falls back to a plain LayoutInflater when the inflater is disabled
 * or when all three return null. preload and prefetch hand work to dispatch only after init.
 */
package com.bytedance.otis.ultimate.inflater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder
import com.bytedance.otis.ultimate.inflater.internal.findActivity
import com.bytedance.otis.ultimate.inflater.internal.toCreatingSpec
import com.bytedance.otis.ultimate.inflater.internal.dispatch.dispatch
import com.bytedance.otis.ultimate.inflater.internal.inflater.CacheAwareInflater
import com.bytedance.otis.ultimate.inflater.internal.inflater.DefaultInflater
import com.bytedance.otis.ultimate.inflater.internal.inflater.Inflater
import com.bytedance.otis.ultimate.inflater.internal.inflater.ViewInflater
import com.bytedance.otis.ultimate.inflater.internal.factory.LayoutNames
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Inflater with caching functions
 */
object UltimateInflater {
    private val enabled = AtomicBoolean(false)

    /**
     * Need to initialize before using UltimateInflater
     */
    @JvmStatic
    fun init(config: InflaterConfig) {
        // Lock-free fast path; the recheck under the lock means only the first config is kept and
        // later init calls are ignored.
        if (enabled.get()) {
            return
        }
        synchronized(UltimateInflater::class) {
            if (!enabled.get()) {
                InternalConfigHolder.setConfig(config)
                // Set only after the config is stored, so any thread that reads true from this
                // atomic flag also sees the stored config.
                enabled.set(true)
            }
        }
    }

    @JvmStatic
    fun inflate2(context: Context, @LayoutRes layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        // Runs before the enabled check, so a context without an Activity throws even before init.
        checkContext(context)

        // Built once and passed to each inflater in turn.
        val creatingSpec = context.toCreatingSpec()
        if (enabled.get()) {
            // Order matters: DefaultInflater is asked first, then ViewInflater, then
            // CacheAwareInflater, and the first non-null view is returned.
            inflaters.forEach {
                val view = it.inflate(context, layoutId, root, attachToRoot, creatingSpec)
                if (view != null) {
                    return view
                }
            }
        }
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot)
    }

    @JvmStatic
    fun canInflate(@LayoutRes layoutId: Int): Boolean {
        // Only checks whether LayoutNames knows a name for the id; it does not depend on init.
        return LayoutNames.findName(layoutId) != null
    }

    @JvmStatic
    fun preload(@LayoutRes layoutId: Int) {
        // A preload is a prefetch with no context and no layout params.
        prefetch(null, layoutId, null)
    }

    @JvmStatic
    fun prefetch(context: Context?, @LayoutRes layoutId: Int, layoutParams: LayoutParams?) {
        // Before init this silently does nothing.
        if (enabled.get()) {
            dispatch(context, layoutId, layoutParams)
        }
    }

    private fun checkContext(context: Context) {
        val activityContext = context.findActivity()
        if (activityContext == null) {
            throw IllegalArgumentException("context must be an Activity, or a ContextWrapper which holds an Activity, or an ActivityProvider which holds an Activity.")
        }
    }

    /**
     * Lazy, so the three inflaters are created on the first inflate2 call made after init.
     */
    private val inflaters: List<Inflater> by lazy {
        listOf(DefaultInflater(), ViewInflater(), CacheAwareInflater())
    }
}
