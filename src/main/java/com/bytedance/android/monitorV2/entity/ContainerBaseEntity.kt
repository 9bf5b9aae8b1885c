/*
 * Flattens one or more container maps into a JSON object, collecting every string "container_id"
 * value into a single "container_ids" array instead of writing each one as a plain field. The
 * secondary constructor wraps one optional map, and a null map leaves the list empty, so fillJson
 * then writes nothing.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEntity
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class ContainerBaseEntity(private val containerBaseMapList: CopyOnWriteArrayList<Map<String, Any>>) : BaseEntity() {
    constructor(map: Map<String, Any>?) : this(CopyOnWriteArrayList<Map<String, Any>>()){
        if (map != null) {
            containerBaseMapList.add(map)
        }
    }
    override fun fillJson(jsonObject: JSONObject) {
        //merge container_id list
        val containerIdList = arrayListOf<String>()
        for (containerBaseMap: Map<String, Any> in containerBaseMapList) {
            for(entry: Map.Entry<String, Any> in containerBaseMap) {
                // For example, two maps holding container_id "a" and "b" give container_ids
                // ["a","b"] in list order. A container_id that is not a String is dropped.
                if (entry.key == "container_id") {
                    (entry.value as? String)?.let { containerIdList.add(it) }
                } else {
                    JsonUtils.putValue(jsonObject, entry.key, entry.value)
                }
            }
        }
        // The array key is written only when at least one string id was found.
        if (containerIdList.isNotEmpty()) {
            JsonUtils.putValue(jsonObject, "container_ids", JSONArray(containerIdList))
        }
    }
}
