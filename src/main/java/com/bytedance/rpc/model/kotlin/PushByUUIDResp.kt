/*
 * A Serializable response model that Gson maps from the JSON keys Results, BackgroundStatus and
 * MessageID.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * BackgroundStatus allows null keys and values, while Results allows neither.
 */
data class PushByUUIDResp(
    @SerializedName("Results") var results: Map<String, PushErrorCode>,
    @SerializedName("BackgroundStatus") var backgroundStatus: Map<String?, BackgroundStatusCode?>,
    @SerializedName("MessageID") var messageID: String
) : Serializable
