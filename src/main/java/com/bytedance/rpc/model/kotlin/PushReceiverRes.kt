/*
 * A Serializable result that Gson maps to pair a Receiver and its StatusCode with connection
 * results.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ConnectionResults allows null keys and values, so code reading it has to handle nulls.
 */
data class PushReceiverRes(
    @SerializedName("Receiver") var receiver: Receiver,
    @SerializedName("StatusCode") var statusCode: StatusCode,
    @SerializedName("ConnectionResults") var connectionResults: Map<String?, Push2ConnectionInfo?>
) : Serializable
