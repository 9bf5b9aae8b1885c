/*
 * Gson-mapped envelope of an RTC token reply, binding JSON keys code, msg and data to status code,
 * message and token.
 */
package com.valreria.im.internal.audio.proto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRTCTokenResponse(
    @SerializedName("code")
    val statusCode: Long = 0,

    @SerializedName("msg")
    val message: String? = null,

    @SerializedName("data")
    val rtcToken: RTCToken? = null
) : Serializable
