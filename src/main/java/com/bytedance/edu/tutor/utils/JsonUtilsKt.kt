/*
 * Serializes any value with a newly built Gson that has RpcEnumTypeAdapterFactory; null becomes
 * "null".
 */
package com.bytedance.edu.tutor.utils

import com.edu.tutor.middleware.network.gson.RpcEnumTypeAdapterFactory
import com.google.gson.GsonBuilder

fun Any?.toJson(): String {
    return GsonBuilder().registerTypeAdapterFactory(RpcEnumTypeAdapterFactory()).create().toJson(this)
}
