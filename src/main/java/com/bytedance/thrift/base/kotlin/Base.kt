/*
 * Request metadata mapped by Gson; the four strings must be given at construction, while
 * trafficEnv and extra default to null, and Gson leaves out null fields by default.
 */
package com.bytedance.thrift.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Base(
    @SerializedName("LogID")
    var logID: String,
    @SerializedName("Caller")
    var caller: String,
    @SerializedName("Addr")
    var addr: String,
    @SerializedName("Client")
    var client: String,
    @SerializedName("TrafficEnv")
    var trafficEnv: TrafficEnv? = null,
    @SerializedName("Extra")
    var extra: Map<String, String>? = null
) : Serializable
