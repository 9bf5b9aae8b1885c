/*
 * Tracks frontier channel state and reports only changes between connected and disconnected as
 * tracker events. Each event carries a text snapshot of network type, background state and login
 * state. The online flag is the only memory of the previous state, so states 1, 1, 0 yield one
 * online event and then one offline event.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

object WsChannelMonitor {
    /**
     * Starts false, so a first state of 1 yields an online event while a first state other than 1
     * yields nothing.
     */
    private var online: Boolean = false

    // A state of 1 means the channel is connected; only transitions are reported.
    fun onWatchState(state: Int) {
        ALog.e("wsChannel", "watchOn,state:$state")
        val currentOnline = state == 1
        if (!online && currentOnline) {
            reportOnline()
        } else if (online && !currentOnline) {
            reportOffline()
        }
    }

    private fun reportOnline() {
        online = true
        ALog.i("wsChannel", "FrontierMonitor:长连上线")
        val params = JSONObject()
        params.put("base_info", buildStatusInfo())
        TutorEventTracker.trackEvent("im_wschannel_online", params)
    }

    private fun reportOffline() {
        online = false
        ALog.i("wsChannel", "FrontierMonitor:长连下线 ${buildStatusInfo()}")
        val params = JSONObject()
        params.put("base_info", buildStatusInfo())
        TutorEventTracker.trackEvent("im_wschannel_offline", params)
    }

    private fun buildStatusInfo() = StringBuilder().run {
        append("network:").append(NetworkUtils.getNetworkType(AppContext.context))
        append("\nbackground:").append(AppContextHolder.isBackground())
        // Appends null when no AccountService is obtained.
        append("\nis_login:").append((getService(AccountService::class) as AccountService?)?.isLogin())
        this
    }.toString()
}
