/*
 * Carries one event as a Serializable data class whose fields Gson maps to PascalCase JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is non-null and required; header maps each name to several values.
 */
data class Event(@SerializedName("ProductID")
    var productID: Int, 
    @SerializedName("AppID")
    var appID: Int, 
    @SerializedName("DeviceID")
    var deviceID: Long, 
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("EventType")var eventType: EventTypeCode,
    @SerializedName("Extended")var extended: Map<String, String> ,
    @SerializedName("Header")var header: Map<String, List<String>> ,
    @SerializedName("ConnUUID")var connUUID: String) : Serializable
