/*
 * Builds a JSONObject from a string map, copying only entries whose value passes the d.a.b check;
 * an empty map yields an empty object.
 */
package com.ixlaren.photo.json

import com.bytedance.ies.bullet.kit.resourceloader.c.d
import org.json.JSONObject

object JsonUtil {
    @JvmStatic
    fun toJsonObject(paramMap: Map<String, String>): JSONObject
    {
        val objParams = JSONObject()
        val iterator = paramMap.keys
        if (!iterator.isEmpty()) {
            for (key in iterator) {
                // An exception from one entry is swallowed, so the remaining keys are still
                // copied.
                try {
                    if (d.a.b(paramMap[key])) {

                        objParams.put(key, paramMap[key])
                    }
                } catch (e: Exception) {
                }
            }
        }
        return objParams
    }
}
