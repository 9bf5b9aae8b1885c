/*
 * Authentication request with capitalized Gson keys: product, app and device ids, string maps of
 * params and headers, and a connection UUID.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuthRequest(
    @SerializedName("ProductID")
    var productID: Int,
    @SerializedName("AppID")
    var appID: Int,
    @SerializedName("DeviceID")
    var deviceID: Long,
    @SerializedName("Params")
    var params: Map<String, String>,
    @SerializedName("Headers")
    var headers: Map<String, String>,
    @SerializedName("ConnUUID")
    var connUUID: String
) : Serializable
