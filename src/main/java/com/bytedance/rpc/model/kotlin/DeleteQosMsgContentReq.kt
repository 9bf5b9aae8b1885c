/*
 * Request payload naming which stored messages to delete, serialized by Gson under the capitalized
 * key in each SerializedName annotation.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is a non-null var, so Kotlin callers must pass all four.
 */
data class DeleteQosMsgContentReq(

    /**
     * int32，必填
     * 产品标识
     */
    @SerializedName(value = "ProductID")
    var productID: Int,

    /**
     * int32，必填
     * 业务标识
     */
    @SerializedName(value = "AppID")
    var appID: Int,

    /**
     * int32，必填
     * 业务Service
     */
    @SerializedName(value = "Service")
    var service: Int,

    /**
     * []string，必填
     * 消息id数组
     */
    @SerializedName(value = "MessageIDs")
    var messageIDs: List<String>,
    ): Serializable
