package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 课 slice 包：一条记录描述一个课内的某个包
 */
data class LessonSlicePackage(
    /**
     * Package primary id
     */
    @SerializedName("id")
    var id: Long,
    /**
     * Owning lesson id
     */
    @SerializedName("lesson_id")
    var lessonId: Long,

    @SerializedName("display_code")
    var displayCode: String,

    @SerializedName("identity_tag")
    var identityTag: String,

    @SerializedName("name")
    var name: String,
    /**
     * AI weight
     */
    @SerializedName("ai_weight")
    var aiWeight: Int,
    /**
     * Sort order
     */
    @SerializedName("sort")
    var sort: Int,
    /**
     * Lesson version
     */
    @SerializedName("lesson_version")
    var lessonVersion: Int? = null,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("update_at")
    var updateAt: Long
) : Serializable {
}
