/*
 * Request payload asking for pull status within a product and app, for a list of connection uuids
 * and a list of Device entries.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the message requests, it carries no Service field.
 */
data class QueryPullStatusReq(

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
     * []string，必填
     * 连接uuid列表
     */
    @SerializedName(value = "ConnUUIDs")
    var connUUIDs: List<String>,

    /**
     * 必填
     * 设备列表
     */
    @SerializedName(value = "Devices")
    var devices: List<Device>,
): Serializable
