/*
 * Holds a response status: code, messages, server time and extra strings, mapped from JSON by
 * Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, and copy() shares the same mutable extra map.
 */
data class StatusInfo(
    /** 返回 code */
    @SerializedName("status_code") var statusCode: Int,
    /** 返回 code 对应的信息 */
    @SerializedName("status_msg") var statusMsg: String,
    /** toast 信息 */
    @SerializedName("toast_msg") var toastMsg: String,
    /** 给用户展示的错误信息 */
    @SerializedName("err_tips") var errTips: String,
    /** 服务器时间 */
    @SerializedName("server_time") var serverTime: Long,
    /** 额外信息 */
    @SerializedName("extra") var extra: MutableMap<String, String>
) : Serializable
