/*
 * Authentication result: a Long user id, separate string maps for down and up public params, and a
 * list of groups.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuthResponse(
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("DownPubParams")
    var downPubParams: Map<String, String>,
    @SerializedName("UpPubParams")
    var upPubParams: Map<String, String>,
    @SerializedName("Groups")
    var groups: List<String>
) : Serializable
