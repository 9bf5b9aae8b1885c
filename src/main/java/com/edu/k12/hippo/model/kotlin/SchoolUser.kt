/*
 * Describes a user for display, mapped from snake_case JSON keys by Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * avatarFrame and medal default to null and may be omitted; the other four fields must be given.
 */
data class SchoolUser(
    /** 用户名称 */
    @SerializedName("name") var name: String,
    /** 用户头像 */
    @SerializedName("avatar") var avatar: Image,
    /** 用户头像框 */
    @SerializedName("avatar_frame") var avatarFrame: AvatarFrame? = null,
    /** 用户类型 */
    @SerializedName("user_type") var userType: UserType,
    /** 学员 ID */
    @SerializedName("student_id") var studentId: Long,
    /** 用户勋章 */
    @SerializedName("medal") var medal: Image? = null
) : Serializable
