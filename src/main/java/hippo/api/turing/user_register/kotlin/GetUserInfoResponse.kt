/*
 * Response bundling a user record, coin and unfinished-task counts, a task description, a style
 * type, seven schema strings that each lead to a destination such as the home page or gold mall,
 * and the call's status.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.StyleType
import com.edu.k12.hippo.model.kotlin.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field except statusInfo is nullable and defaults to null, so a reader must check each one
 * before use. statusInfo has no default, so it must be passed whenever the class is constructed in
 * code.
 */
data class GetUserInfoResponse(
    @SerializedName("user_info") var userInfo: User? = null,
    //金币数
    @SerializedName("coin_count") var coinCount: Int? = null,
    //未完成任务数
    @SerializedName("not_finished_task_count") var notFinishedTaskCount: Int? = null,
    //任务的描述
    @SerializedName("task_content") var taskContent: String? = null,
    //样式类型
    @SerializedName("style_type") var styleType: StyleType? = null,
    //去首页的schema
    @SerializedName("homepage_schema") var homepageSchema: String? = null,
    //金币商城的schema
    @SerializedName("gold_mall_schema") var goldMallSchema: String? = null,
    //去任务中心的schema
    @SerializedName("task_center_schema") var taskCenterSchema: String? = null,
    //去创建记录的schema
    @SerializedName("create_record_schema") var createRecordSchema: String? = null,
    //去更换头像框的schema
    @SerializedName("change_avatar_frame_schema") var changeAvatarFrameSchema: String? = null,
    //去更换背景墙的schema
    @SerializedName("change_background_schema") var changeBackgroundSchema: String? = null,
    //去我的背包的schema
    @SerializedName("my_backpack_schema") var myBackpackSchema: String? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
