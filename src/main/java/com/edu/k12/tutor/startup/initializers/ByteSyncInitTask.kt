/*
 * Startup task that starts Bytesync once the tracker service has a usable device id and install
 * id. run checks both ids with checkValid. If they pass, initByteSysnc runs at once; otherwise a
 * listener waits for a data change that passes the same check. initByteSysnc registers a chunk
 * storage info object, initializes BytesyncHelper and routes WebSocket channel messages to it
 * through WsMessageListener. TaskObserver sees this task as "SyncInitTask".
 */
package com.edu.k12.tutor.startup.initializers

import android.text.TextUtils
import com.bytedance.common.utility.j
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.applog.GkFSChunkStorageInfo
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.x.WsChannelMessageDispatcher
import com.bytedance.edu.tutor.x.WsChannelMessageListener
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.gecko.sync.BytesyncHelper
import com.ss.android.agilelogger.ALog

class ByteSyncInitTask : f() {

    private val TAG: String = "SyncInitTask"
    override fun run() {
        TaskObserver.instance.beginTask("SyncInitTask")
        ALog.i("IInitTask", "ByteSyncInitTask")
        // If the service is missing, did and iid are null and checkValid fails. No listener can
        // then be registered, so this task does not start Bytesync.
        val trackerService = a_2.a(IBdTrackerService::class) as IBdTrackerService?
        val did = trackerService?.getDid()
        val iid = trackerService?.getIid()
        if (!checkValid(did, iid)) {
            val dataListener = object : DataListener {
                override fun onDataChanged(key: String?, value: String?, isApply: Boolean?) {
                    // The changed key and value are checked in the did and iid positions. A change
                    // that fails leaves the listener registered for the next change.
                    if (checkValid(key, value)) {
                        initByteSysnc()
                        trackerService?.unregisterDataListener(this)
                    }
                }
            }
            trackerService?.registerDataListener(dataListener)
            ALog.e(TAG, "invalid did=$did,iid=$iid")
        } else {
            ALog.e(TAG, "valid did=$did,iid=$iid")
            initByteSysnc()
        }
        TaskObserver.instance.endTask("SyncInitTask")
    }

    /**
     * Each call adds another WsMessageListener to the dispatcher.
     */
    fun initByteSysnc() {
        j.a(GkFSChunkStorageInfo())
        // 初始化 BytesyncHelper
        BytesyncHelper.init()
        // 设置 ws 消息监听，透传长链消息给 BytesyncHelper 处理
        WsChannelMessageDispatcher.addListener(WsMessageListener())
    }

    class WsMessageListener : WsChannelMessageListener {
        override fun onMessage(wsChannelMsg: WsChannelMsg) {
            BytesyncHelper.onWsMessage(wsChannelMsg)
        }
    }

    /**
     * Returns true only when did is non-empty and not "0" and iid is non-empty. For example, ("0",
     * "5") and ("12", "") give false, while ("12", "5") gives true.
     */
    fun checkValid(did: String?, iid: String?): Boolean {
        if (did.isNullOrEmpty()) {
            return false
        }
        if (TextUtils.equals("0", did)) {
            return false
        }
        if (iid.isNullOrEmpty()) {
            return false
        }
        return true
    }
}
