package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 单条消息请求
 */
internal data class QueryItemV2(@SerializedName("ProductID") var productID: Int,
                                @SerializedName("AppID") var appID: Int,
                                @SerializedName("UserID") var userID: Long,
                                @SerializedName("DeviceID") var deviceID: Long,
                                @SerializedName("Extension") var extension: QueryItemExtV2) : Serializable
