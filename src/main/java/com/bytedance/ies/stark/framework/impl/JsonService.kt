/*
 * Implements the JSON service by passing each call unchanged to StarkJsonUtil, so serializing,
 * parsing and list conversion behave exactly as that utility does; onCreate does nothing.
 */
package com.bytedance.ies.stark.framework.impl

import com.bytedance.ies.stark.framework.service.json.IJsonService
import com.bytedance.ies.stark.util.StarkJsonUtil

class JsonService : IJsonService {

    override fun toJson(data: Any?): String {
        return StarkJsonUtil.toJson(data)
    }

    override fun <T> fromJson(json: String?, objectClass: Class<T>): T? {
        return StarkJsonUtil.fromJson(json, objectClass)
    }

    override fun <T> toList(json: String?, clazz: Class<T>): List<T> {
        return StarkJsonUtil.toList(json, clazz)
    }

    override fun onCreate() {
    }

}
