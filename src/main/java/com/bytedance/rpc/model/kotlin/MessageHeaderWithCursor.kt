/*
 * Wraps a MessageHeader with a Long cursor, nesting the header as an object under MessageHeader.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageHeaderWithCursor(
    @SerializedName("Cursor") var cursor: Long,
    @SerializedName("MessageHeader") var messageHeader: MessageHeader
) : Serializable
