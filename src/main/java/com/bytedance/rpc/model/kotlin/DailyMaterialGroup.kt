package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 每日材料组
 */
data class DailyMaterialGroup(
    /**
     * 分组id
     */
    @SerializedName("group_id")
    var groupId: Long,
    /**
     * 发布日期
     */
    @SerializedName("publish_date")
    var publishDate: String,
    /**
     * 分组状态
     */
    @SerializedName("group_status")
    var groupStatus: DailyMaterialGroupStatus,
    /**
     * 所属部门
     */
    @SerializedName("department")
    var department: Department,
    /**
     * 周几
     */
    @SerializedName("day_of_week")
    var dayOfWeek: String,
    /**
     * 材料list
     */
    @SerializedName("materials")
    var materials: List<Material>
) : Serializable
