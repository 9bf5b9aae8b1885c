/*
 * Pairs an open flag with an environment string; Base holds it in its optional trafficEnv field.
 */
package com.bytedance.thrift.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TrafficEnv(
    @SerializedName("Open")
    var open: Boolean,
    @SerializedName("Env")
    var env: String
) : Serializable
