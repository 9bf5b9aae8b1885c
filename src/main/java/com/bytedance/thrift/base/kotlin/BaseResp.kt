/*
 * Response status made of a message and an integer code; extra defaults to null, so a response may
 * carry no extra map.
 */
package com.bytedance.thrift.base.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaseResp(
    @SerializedName("StatusMessage")
    var statusMessage: String,
    @SerializedName("StatusCode")
    var statusCode: Int,
    @SerializedName("Extra")
    var extra: Map<String, String>? = null
) : Serializable
