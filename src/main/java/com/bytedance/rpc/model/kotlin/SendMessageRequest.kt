/*
 * Holds one send-message request as a Gson-mapped, serializable record, where each property is
 * read and written under the JSON key in its SerializedName. Renaming a property keeps the wire
 * format, but changing an annotation changes it. The record carries the sender identity, the
 * target service and method numbers, a raw payload with its encoding and type labels, and the
 * header maps.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the last three properties have defaults (null), so every other value must be passed.
 * HttpHeader maps each name to a list so one header can hold several values.
 */
data class SendMessageRequest(
    /**
     * ProductId :业务方ID
     */
    @SerializedName("ProductID")
    var productID: Int,
    /**
     * AppId :推送的用户应用id
     */
    @SerializedName("AppID")
    var appID: Int,
    /**
     * deviceID :推送的用户的设备id
     */
    @SerializedName("DeviceID")
    var deviceID: Long,
    /**
     * UserId :推送的用户id
     */
    @SerializedName("UserID")
    var userID: Long,
    /**
     * service：请求的service
     */
    @SerializedName("Service")
    var service: Int,
    @SerializedName("Method")
    var method: Int,
    @SerializedName("PayloadEncoding")
    var payloadEncoding: String,
    @SerializedName("PayloadType")
    var payloadType: String,
    @SerializedName("Payload")
    var payload: ByteArray,
    /**
     * extended: 扩展字段
     */
    @SerializedName("Extended")
    var extended: Map<String, String>,
    @SerializedName("Header")
    var header: Map<String, String>,
    @SerializedName("HttpHeader")
    var httpHeader: Map<String, List<String>>,
    /**
     * UUID: 连接id
     */
    @SerializedName("ConnUUID")
    var connUUID: String,
    @SerializedName("ConnVerifyRes")
    var connVerifyRes: WafMssdkVerifyRes? = null,
    @SerializedName("MessageVerifyRes")
    var messageVerifyRes: WafMssdkVerifyRes? = null,
    @SerializedName("SessionInfo")
    var sessionInfo: SessionInfo? = null
) : Serializable
