/*
 * Keeps one floating overlay per plugin and attaches it to the root view of the top activity. set
 * wraps the caller's content in a StarkFloatingView, records it under the plugin's hash code and
 * then calls add. add detaches the view before adding it again, and remove detaches it both from
 * the activity root and from any current parent. The map holds weak references, so get returns
 * null once a view has been collected, and release detaches every plugin's view and empties the
 * map.
 */
package com.bytedance.ies.stark.framework

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.ies.stark.framework.interfacee.IReleaseAble
import com.bytedance.ies.stark.framework.ui.StarkFloatingView
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginManager
import com.bytedance.ies.stark.util.SystemUtils
import com.bytedance.ies.stark.util.ViewUtil
import java.lang.ref.WeakReference
import kotlin.math.max

object PluginFloatingViewManager : IReleaseAble {

    /**
     * Keyed by plugin.hashCode(), so two plugins with equal hash codes share one slot.
     */
    private val floatingViewMap = mutableMapOf<Int, WeakReference<StarkFloatingView>>()

    fun get(plugin: Plugin): StarkFloatingView? {
        return floatingViewMap[plugin.hashCode()]?.get()
    }

    fun getFloatingContentView(plugin: Plugin): View? {
        return get(plugin)?.contentView
    }

    fun set(
        plugin: Plugin,
        view: View?,
        x: Float = 0f,
        y: Float = 0f,
        autoToEdge: Boolean = true,
        gravity: Int = Gravity.LEFT
    ): StarkFloatingView? {
        // A null view detaches the current overlay from the top activity and forgets the plugin's
        // entry.
        if (view == null) {
            remove(plugin)
            floatingViewMap.remove(plugin.hashCode())
            return null
        }
        remove(plugin, Stark.topActivity())
        val statusH = SystemUtils.getStatusBarHeight(view.context)
        val applicationContextInner = Stark.getApplication()?.applicationContext ?: view.context
        val floatingView = StarkFloatingView(applicationContextInner)
        floatingView.x = x
        // Keep the view below the status bar unless it is anchored to the bottom
        if (gravity and Gravity.BOTTOM == 0) {
            // Bit test against Gravity.BOTTOM: with the default LEFT (0x03 and 0x50 gives 0) and y
            // = 0 on a 72 px status bar, y becomes 72.
            floatingView.y = max(y, statusH.toFloat())
        } else {
            floatingView.y = y
        }
        floatingView.autoToEdge = autoToEdge
        floatingView.layoutGravity = gravity
        floatingView.contentView = view
        // Must be stored before add runs, because add finds the view only through get.
        floatingViewMap[plugin.hashCode()] = WeakReference(floatingView)
        add(plugin, Stark.topActivity())
        return floatingView
    }

    fun add(plugin: Plugin, activity: Activity?) {
        // Detaching first keeps one activity from holding the view twice; any Throwable from
        // addView below is swallowed.
        remove(plugin, activity)
        get(plugin)?.run {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = layoutGravity
            try {
                ViewUtil.getActivityRoot(activity)?.addView(this, params)
            } catch (e: Throwable) {
            }
        }
    }

    fun remove(plugin: Plugin, activity: Activity? = Stark.topActivity()) {
        get(plugin)?.run {
            ViewUtil.getActivityRoot(activity)?.removeView(this)
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    fun set(
        plugin: Plugin,
        view: View?,
        x: Float = 0f,
        y: Float = 0f,
        autoToEdge: Boolean = true
    ): StarkFloatingView? =
        set(plugin, view, x, y, autoToEdge, Gravity.LEFT)

    override fun init() {
    }

    override fun release() {
        PluginManager.getPluginList().forEach {
            remove(it)
            it.floatingView = null
        }
        floatingViewMap.clear()
    }
}
