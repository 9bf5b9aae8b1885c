package com.edu.tutor.middleware.network.boe

import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.network.NetHostParamService
import org.json.JSONArray
import org.json.JSONObject

/**
 * The hosts and paths whose requests bypass the BOE (test) environment, as the network kernel reads them.
 */
object BoeConfig {

    fun getBypassBoeJson(): String? {
        val service = a_2.a(NetHostParamService::class) ?: return null
        return JSONObject()
            .put("host", JSONArray(service.boePassHost()))
            .put("path", JSONArray(service.boePassPath()))
            .toString()
    }
}
