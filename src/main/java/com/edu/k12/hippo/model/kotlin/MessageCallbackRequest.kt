/*
 * Holds a message callback payload whose Gson keys are capitalized: Headers, Key and Value.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Key and Value are raw byte arrays, so the generated equals compares them by reference.
 */
data class MessageCallbackRequest(
    @SerializedName("Headers")
    var headers: Header,
    @SerializedName("Key")
    var key: ByteArray,
    @SerializedName("Value")
    var value: ByteArray
) : Serializable
