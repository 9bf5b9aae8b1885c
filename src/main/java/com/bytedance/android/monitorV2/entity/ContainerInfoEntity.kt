/*
 * Holds a list of container info maps and exposes them either merged into one map or written key
 * by key into a JSON object. The list is copy-on-write, so each loop iterates a snapshot even if
 * maps are added concurrently.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEntity
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class ContainerInfoEntity(val containerInfoMapList: CopyOnWriteArrayList<Map<String, Any>>) : BaseEntity() {
    constructor(map: Map<String, Any>?) : this(CopyOnWriteArrayList<Map<String, Any>>()){
        if (map != null) {
            containerInfoMapList.add(map)
        }
    }
    /**
     * Later maps in the list replace earlier values for the same key. For example,
     * [{a:1},{a:2,b:3}] gives {a:2,b:3}.
     */
    fun getMergedInfo(): Map<String, Any> {
        val containerInfoMap = ConcurrentHashMap<String, Any>()
        for (each: Map<String, Any> in containerInfoMapList) {
            for (entry in each) {
                containerInfoMap[entry.key] = entry.value
            }
        }
        return containerInfoMap
    }
    /**
     * Writes entries map by map in list order.
     */
    override fun fillJson(jsonObject: JSONObject) {
        for (containerInfo: Map<String, Any> in containerInfoMapList) {
            for (entry in containerInfo) {
                JsonUtils.putValue(jsonObject, entry.key, entry.value)
            }
        }
    }
}
