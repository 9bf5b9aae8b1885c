/*
 * Implements the tracker service. Events go to TutorEventTracker, while did and iid come from
 * AppLog, with the applog_stats shared preferences as a fallback. Registered listeners are told
 * the current ids on each config change. clearDidAndIid and resetDid wipe that preference file, so
 * the fallbacks then return their defaults.
 */
package com.bytedance.edu.tutor.applog

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ListenerManager
import org.json.JSONObject

class BdTrackerServiceImpl : IBdTrackerService {
    /**
     * Holds DataListener instances; only non-null listeners are ever added or removed.
     */
    var bdTrackerListener = ListenerManager<DataListener>()

    override fun onEventV3(eventName: String, eventParam: JSONObject?) {
        TutorEventTracker.trackEvent(eventName, eventParam)
    }

    /**
     * When AppLog.j() gives null or empty, returns the stored device_id instead, or "0" when that
     * value is absent or empty.
     */
    override fun getDid(): String {
        var did = AppLog.j()
        if (did == null || did.isEmpty()) {
            Logger2.info("BdTrackerServiceImpl", "did is null")
            val sharedPreferences =
                AppContext.getContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
            var deviceId = sharedPreferences.getString("device_id", "0")
            Logger2.info("BdTrackerServiceImpl", "deviceId sp：$deviceId")
            if (deviceId == null || deviceId.isEmpty()) {
                return "0"
            }
            return deviceId
        }
        Logger2.info("BdTrackerServiceImpl", "did:" + AppLog.j())
        return did
    }

    /**
     * Works like getDid, but the stored install_id fallback defaults to an empty string.
     */
    override fun getIid(): String {
        var iid = AppLog.k()
        if (iid == null || iid.isEmpty()) {
            Logger2.info("BdTrackerServiceImpl", "iid is null")
            val sharedPreferences =
                AppContext.getContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
            return sharedPreferences.getString("install_id", "") ?: ""
        }
        Logger2.info("BdTrackerServiceImpl", "did:" + AppLog.k())
        return iid
    }

    /**
     * Each listener receives the current did and iid; the predicate always returns false, so no
     * listener is removed.
     */
    override fun notifyConfigChange(success: Boolean) {
        com.bytedance.common.utility.b.c_2.a {
            bdTrackerListener.removeListenersIf {
                it.onDataChanged(getDid(), getIid(), success)
                false
            }
        }
    }

    override fun registerDataListener(listener: DataListener?) {
        if (listener != null) {
            bdTrackerListener.addListener(listener)
        }
    }

    override fun unregisterDataListener(listener: DataListener?) {
        if (listener != null) {
            bdTrackerListener.removeListener(listener)
        }
    }

    /**
     * Clears every key in applog_stats, so afterwards the preference fallbacks in getDid and
     * getIid return "0" and ""; failures are only logged.
     */
    override fun clearDidAndIid() {
        try {
            Logger2.error("BdTrackerServiceImpl", "clearDidAndIid")
            AppLog.t()
            val sharedPreferences =
                AppContext.getContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
            sharedPreferences.edit().clear().apply()
        } catch (e: Exception) {
            Logger2.error("BdTrackerServiceImpl", "clearDidAndIid error")
        }
    }

    /**
     * Calls clearDidAndIid before the AppLog call chain; any exception is logged and not rethrown.
     */
    override fun resetDid(context: Context) {
        try {
            Logger2.error("BdTrackerServiceImpl", "resetDid")
            clearDidAndIid()
            AppLog
                .b(context)
                .a(true)
                .a(true)
                .a()
        } catch (e: Exception) {
            Logger2.error("BdTrackerServiceImpl", "resetDid error")
        }
    }
}
