package com.edu.tutor.middleware.network.gson

import com.bytedance.rpc.serialize.JsonAdapter
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Serializes RPC bodies with Gson, which reads the models' SerializedName keys. Failures are
 * thrown, so the RPC layer reports them as serialize or deserialize errors.
 */
class GsonJsonAdapter : JsonAdapter {
    private val gson = Gson()

    override fun toJson(value: Any?): String = gson.toJson(value)

    override fun fromJson(json: String, type: Type): Any? = gson.fromJson(json, type)
}
