package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 知识点数据
 */
data class LessonBizTreeInfo(
    /**
     * 知识点ID
     */
    @SerializedName("point_id")
    var pointId: Long,
    /**
     * 知识点名称
     */
    @SerializedName("point_name")
    var pointName: String,
    /**
     * 知识树ID
     */
    @SerializedName("tree_id")
    var treeId: Long,
    /**
     * 知识树名称
     */
    @SerializedName("tree_name")
    var treeName: String,
    /**
     * 知识点层级
     */
    @SerializedName("point_level")
    var pointLevel: String,

    ) : Serializable
