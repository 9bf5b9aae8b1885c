package com.bytedance.edu.tutor.applog

import android.content.Context
import com.bytedance.news.common.service.manager.IService
import org.json.JSONObject

/**
 * Service contract for event tracking and device or install id access: reading did and iid,
 * broadcasting config changes to registered DataListener instances, and clearing or resetting the
 * stored ids.
 */
interface IBdTrackerService : IService {
    /**
     * track event
     */
    fun onEventV3(eventName: String, eventParam: JSONObject?)

    /**
     * 获取当前applog的did
     */
    fun getDid(): String

    /**
     * 获取当前applog的iid
     */
    fun getIid(): String

    /**
     * 通知监听者 applog配置更新
     */
    fun notifyConfigChange(success: Boolean)

    fun registerDataListener(listener: DataListener?)

    fun unregisterDataListener(listener: DataListener?)

    fun clearDidAndIid()
    fun resetDid(context: Context)
}
