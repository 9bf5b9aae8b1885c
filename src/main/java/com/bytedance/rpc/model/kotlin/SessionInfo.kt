/*
 * Holds the optional session a request carries: an app ID, a device ID, and a flag for using a
 * passport session.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SessionInfo(
    @SerializedName("SessionAppID")
    var sessionAppID: Int,
    @SerializedName("SessionDeviceID")
    var sessionDeviceID: Long,
    @SerializedName("UsePassportSession")
    var usePassportSession: Boolean
) : Serializable
