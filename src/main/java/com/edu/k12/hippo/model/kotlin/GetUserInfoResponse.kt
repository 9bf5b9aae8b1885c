package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * User相关信息
 */
data class GetUserInfoResponse(
    @SerializedName("user_info")
    var userInfo: User ?= null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
