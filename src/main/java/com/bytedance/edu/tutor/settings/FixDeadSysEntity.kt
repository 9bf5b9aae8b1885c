package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * 解决dead_system问题配置类
 */
data class FixDeadSysEntity (
    @SerializedName("deadOpen")
    internal val deadOpen: Boolean? = false,
    @SerializedName("options")
    internal val options: MutableList<String>? = ArrayList()
)
