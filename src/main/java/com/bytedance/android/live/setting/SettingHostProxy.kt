/*
 * Global holder that forwards each call to the current SettingHost. The host can be swapped or
 * cleared at any time.
 */
package com.bytedance.android.live.setting

import android.content.Context
import com.bytedance.frameworks.apm.trace.MethodCollector
import org.json.JSONObject

object SettingHostProxy {

    /**
     * While no host is set, every call does nothing. getContext returns null and isDebuggable
     * returns false. Setting a host also sets enabled.
     */
    var host: SettingHost? = null
        set(value) {
            field = value
            // Assigning null clears enabled again, so isEnabled reports only whether a host is
            // currently set.
            enabled = value != null
        }

    /**
     * This is private, so only the host setter changes it.
     */
    private var enabled = false

    fun getContext(): Context? {
        MethodCollector.i(35761)
        // The result is kept in a local so that MethodCollector.o runs before the return.
        val context = host?.getContext()
        MethodCollector.o(35761)
        return context
    }

    fun isEnabled() = enabled

    fun reportEvent(
        serviceName: String,
        filterJson: JSONObject?,
        reportJson: JSONObject?,
        extraJson: JSONObject?
    ) {
        host?.reportEvent(serviceName, filterJson, reportJson, extraJson)
    }

    fun logDebug(tag: String, msg: String?) {
        host?.logDebug(tag, msg)
    }

    fun logInfo(tag: String, msg: String?) {
        host?.logInfo(tag, msg)
    }

    fun logError(tag: String, throwable: Throwable) {
        host?.logError(tag, throwable)
    }

    fun isDebuggable(): Boolean {
        return host?.isDebuggable() ?: false
    }
}
