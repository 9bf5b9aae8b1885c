/*
 * Keeps one plugin per concrete class in registration order, looks plugins up by interface, and
 * runs a lifecycle callback on every plugin. Each container method forwards to one plugin
 * callback, e.g. preStart calls onPause and start calls attach, and logs the container event name
 * with the total time. installPlugin only adds, and duplicates of a class are ignored.
 */
package com.valreria.audio.call.plugin

import android.os.SystemClock
import com.valreria.audio.call.log.LoggerProxy

/**
 * Plugin的容器类
 */
class PluginContainer<C: PluginHost>(val context: C) : PluginInstaller<C> {
    /**
     * LinkedHashMap keeps registration order, which dispatch and interface lookups follow.
     */
    private val plugins: MutableMap<Class<*>, PluginBase<in C>> = LinkedHashMap()

    override fun installPlugin(plugin: PluginBase<in C>) {
        addPlugin(plugin)
    }

    /**
     * 注册Plugin
     */
    private fun addPlugin(plugin: PluginBase<in C>) {
        // A second instance of an already-registered class is dropped; the first one stays.
        if (plugins.containsKey(plugin.javaClass)) {
            return
        }
        plugins[plugin.javaClass] = plugin
        LoggerProxy.d(TAG, "register plugin ${plugin.getName()}, " +
                "hashCode: ${plugin.hashCode()}")
    }

    /**
     * Returns the first registered plugin implementing clazz; throws IllegalArgumentException for
     * a non-interface and RuntimeException when none matches.
     */
    fun <T: Plugin> requirePlugin(clazz: Class<T>, plugin: PluginBase<*>? = null): T {
        if (clazz.isInterface) {
            val foundPlugin = plugins.values.firstOrNull { plugin ->
                clazz.isAssignableFrom(plugin.javaClass)
            }
            foundPlugin?.let {
                return it as T
            }

            val exception = "plugin not exist , class = ${clazz.name}"
            LoggerProxy.e(TAG, exception)
            throw RuntimeException(exception)
        }
        val exception = "interface required, class = ${clazz.name}"
        LoggerProxy.e(TAG, exception)
        throw IllegalArgumentException(exception)
    }

    fun <T: Plugin> findPlugin(clazz: Class<T>, plugin: PluginBase<*>?): T? {
        if (clazz.isInterface) {
            val foundPlugin = plugins.values.firstOrNull { plugin ->
                clazz.isAssignableFrom(plugin.javaClass)
            }
            // Same search as requirePlugin, but null when nothing matches; a non-interface still
            // throws.
            return foundPlugin as? T
        }
        val exception = "interface required, class = ${clazz.name}"
        LoggerProxy.e(TAG, exception)
        throw IllegalArgumentException(exception)
    }

    fun preStart() {
        dispatch("onPreStart") {
            it.onPause()
        }
    }

    fun start() {
        dispatch("onStart") {
            // elapsedRealtime is monotonic, so the per-plugin attach cost is unaffected by clock
            // changes.
            val startTime = SystemClock.elapsedRealtime()
            it.attach()
            val cost = SystemClock.elapsedRealtime() - startTime
            LoggerProxy.d(TAG, "onStart ${it.getName()} cost: $cost")
        }
    }

    fun retry() {
        dispatch("onRetry") {
            it.onResume()
        }
    }

    fun stop() {
        dispatch("onStop") {
            it.detach()
        }
    }

    fun release() {
        dispatch("onRelease") {
            it.onStop()
        }
    }

    fun interrupt() {
        dispatch("onInterrupt") {
            it.onStart()
        }
    }

    fun mute() {
        dispatch("onMute") {
            it.onCallStarted()
        }
    }

    fun unmute() {
        dispatch("onUnMute") {
            it.onCallEnded()
        }
    }

    /**
     * An exception from one plugin stops the loop, so later plugins and the total-cost log are
     * skipped.
     */
    private fun dispatch(tag: String, action: (PluginBase<*>) -> Unit) {
        val startTime = SystemClock.elapsedRealtime()
        for (entry in plugins) {
            action(entry.value)
        }
        val endTime = SystemClock.elapsedRealtime() - startTime
        LoggerProxy.d(TAG, "$tag total cost: ${endTime}ms")
    }

    companion object {
        private const val TAG: String = "LLMPluginContainer"
    }

}
