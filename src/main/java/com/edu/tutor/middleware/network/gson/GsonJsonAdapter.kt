package com.edu.tutor.middleware.network.gson

import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.rpc.serialize.JsonAdapter
import java.lang.reflect.Type

/**
 * Serializes RPC bodies with the app's shared Gson, so the RPC layer and the rest of the app read
 * JSON alike. Failures are thrown, so the RPC layer reports them as serialize or deserialize errors.
 */
class GsonJsonAdapter : JsonAdapter {
    override fun toJson(value: Any?): String = GsonFactory.GSON.toJson(value)

    override fun fromJson(json: String, type: Type): Any? = GsonFactory.GSON.fromJson(json, type)
}
