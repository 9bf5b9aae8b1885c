/*
 * Sets up the AppLog SDK once per process from the AppLogParams component, falling back to fixed
 * defaults when that component is not found. initAppLog builds the config, picks flags from the
 * debuggable and local checks, hands context and config to AppLog, then marks itself initialized,
 * sends the header extras and registers a listener. The listener tells IBdTrackerService about a
 * config change once both device and install ids are non-empty.
 */
package com.bytedance.edu.tutor.applog

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.g_2
import com.bytedance.applog.m_2
import com.bytedance.applog.n_2
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

/**
 * AppLog 入口
 */
object AppLogHelper {

    @JvmField
    val TAG: String = AppLogHelper::class.java.simpleName
    @Volatile
    private var initialized = false

    private var sessionKey: String = ""

    /**
     * AppLog 初始化
     */
    fun initAppLog(context: Context) {
        if (initialized) return
        // Without the component, appId is empty and channel is local_test; each value does its own
        // component lookup.
        val appId = ComponentLookup.findComponentByKClass(AppLogParams::class)?.getAppId() ?: ""
        val channel = ComponentLookup.findComponentByKClass(AppLogParams::class)?.getChannel() ?: "local_test"
        val config = m_2(appId, channel)
        val appBranch = ComponentLookup.findComponentByKClass(AppLogParams::class)?.getBuildHash()
            ?: "c7b60ef373ddc8a69ee518dca396c304a7a19db3"
        config.e(appBranch)
        config.a(n_2.a(0))
        config.a(AppLogHttpClient())
        config.a(true)
        config.D = true
        config.a(createPlatformParams())
        ComponentLookup.findComponentByKClass(AppLogParams::class)?.let {
            config.b(it.getUpdateVersionCode())
        }
        // Debuggable builds pass false here; release builds and a missing component pass true.
        if (ComponentLookup.findComponentByKClass(AppLogParams::class)?.isDebuggable() == true) {
            AppLog.a(false)
        } else {
            AppLog.a(true)
        }
        // Local builds make another call with false after the branch above, so for them the last
        // value passed is false whatever isDebuggable returned.
        if (ComponentLookup.findComponentByKClass(AppLogParams::class)?.isLocal() == true) {
            com.bytedance.applog.util.g.a(appId, true, context)
            com.bytedance.applog.util.g.a(appId, "https://log-verify.example")
            AppLog.a(false)
        }
        AppLog.a(context, config)
        // Set only after AppLog.a(context, config) returns, so if that call throws the flag stays
        // false and a later initAppLog call tries again.
        initialized = true
        setHeaderExtras(null)
        AppLog.a(appLogListener)
        ALog.i(TAG, "initAppLogConfig")
    }

    /**
     * Caller entries are added after device_variety, so a caller key of the same name replaces it;
     * a null map sends only that one entry.
     */
    fun setHeaderExtras(map: HashMap<String, Any>? = null) {
        val headerExtras: HashMap<String, Any> = HashMap<String, Any>()
        headerExtras.put("device_variety", "android")
        map?.let {
            headerExtras.putAll(map)
        }
        AppLog.a(headerExtras)
    }

    private fun createPlatformParams(): HashMap<String, Any> {
        val platformParams = HashMap<String, Any>()
        platformParams["tutor_platform"] = "Android"
        return platformParams
    }

    fun setSessionKey(sessionKey: String) {
        this.sessionKey = sessionKey
    }

    private val appLogListener: g_2 = object : g_2 {
        override fun a(did: String?, iid: String?, ssid: String?) {
            // Callbacks with a null or empty did or iid are ignored. This first callback notifies
            // with false, the remote one below with true.
            if (!did.isNullOrEmpty() && !iid.isNullOrEmpty()) {
                ALog.i(TAG, "onIdLoaded:did=$did | iid=$iid")

                val trackerService: IBdTrackerService? = a_2.a(IBdTrackerService::class)
                trackerService?.notifyConfigChange(false)
            }
        }

        override fun a(isRemoteIdGet: Boolean, oldDid: String?, did: String?, oldIid: String?, iid: String?, oldSsid: String?, ssid: String?) {
            if (!did.isNullOrEmpty() && !iid.isNullOrEmpty()) {
                ALog.i(TAG, "onRemoteIdGet:did=$did | iid=$iid")

                val trackerService: IBdTrackerService? = a_2.a(IBdTrackerService::class)
                trackerService?.notifyConfigChange(true)
            }
        }

        override fun a(changed: Boolean, config: JSONObject?) {
        }
    }
}
