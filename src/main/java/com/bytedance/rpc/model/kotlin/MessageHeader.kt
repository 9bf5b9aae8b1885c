/*
 * Pairs a message ID with its expiry value under the capitalized JSON keys shown.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageHeader(
    @SerializedName("MessageID") var messageID: String,
    @SerializedName("ExpireAt") var expireAt: Long
) : Serializable
