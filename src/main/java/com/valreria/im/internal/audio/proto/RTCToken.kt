/*
 * Gson-mapped RTC token payload read from the app_id, room_id and token JSON keys; every field is
 * nullable and defaults to null.
 */
package com.valreria.im.internal.audio.proto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RTCToken(
    @SerializedName("app_id")
    val appId: String? = null,

    @SerializedName("room_id")
    val roomId: String? = null,

    @SerializedName("token")
    val token: String? = null
) : Serializable
