/*
 * Serializable holder for one mission's text, read from the JSON key mission_content.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Mission(
    @SerializedName("mission_content")
    var missionContent: String
) : Serializable
