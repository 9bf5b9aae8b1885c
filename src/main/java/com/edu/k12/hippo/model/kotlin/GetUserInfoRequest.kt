package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * User相关信息
 */
data class GetUserInfoRequest(
    @SerializedName("user_id")
    var userId: Long? = null,
    @SerializedName("field_list")
    var fieldList: List<UserInfoField>? = null
): Serializable
