/*
 * Wraps a batch of events under the capitalized JSON key "Events".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SendEventRequest(
    @SerializedName("Events")
    var events:List<Event>
) : Serializable
