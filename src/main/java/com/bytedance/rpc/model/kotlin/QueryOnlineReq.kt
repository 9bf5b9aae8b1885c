/*
 * Request body asking about connections for users and devices of one product and app; each field
 * maps to a JSON key through Gson's SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The last two fields are nullable and default to null, so callers may omit them.
 */
data class QueryOnlineReq(@SerializedName("ProductID") var productID: Int,
                          @SerializedName("AppID") var appID: Int,
                          @SerializedName("Users") var users: List<Long>,
                          @SerializedName("Devices") var devices: List<Long>,
                          @SerializedName("WithConnStatus") var withConnStatus: Boolean,
                          @SerializedName("AllIDC") var allIDC: Boolean? = null,
                          @SerializedName("PushOnlyByDeviceCode") var pushOnlyByDeviceCode: PushOnlyByDeviceIDCtl? = null) : Serializable
