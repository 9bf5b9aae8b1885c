package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜题状态选项
 *
 * @property status 是否可以搜题
 * @property tips 提示语
 * @property window 搜题弹窗
 */
data class SelectOption(
    @SerializedName("status")
    var status: SelectStatus,
    @SerializedName("tips")
    var tips: String,
    @SerializedName("window")
    var window: StillLearnWindow? = null,
    //是否由冷启开关引起的不允许搜题
    @SerializedName("cold")
    var cold:Boolean? = null
) : Serializable
