package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Desc: 返回参数
 */
data class GetLauncherUserInfoResponse(
    @SerializedName("school_org_info")
    var schoolOrgInfo: SchoolOrgInfo,
    @SerializedName("class_info")
    var classInfo: SchoolClass,
    @SerializedName("school_user")
    var schoolUser: SchoolUser,
    @SerializedName("grade_info")
    var gradeInfo: SchoolGradeInfo,
    @SerializedName("point_switch")
    var pointSwitch: PointSwitch,
    @SerializedName("user_app_status")
    var userAppStatus: UserAppStatus? = null,
    @SerializedName("is_show_logout_button")
    var isShowLogoutButton: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
