/*
 * Holds one collected item from a student's lesson as a data class that Gson maps and Java can
 * serialize, with each property bound to a snake_case JSON key through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first nine properties have no defaults and must be passed on construction; time, tagIds and
 * breakPoint default to null. Java serialization also needs every nested type, such as NodeType,
 * to be Serializable.
 */
data class LessonCollection(
        @SerializedName("id")
        var id: Long,
        /* 用户ID */
        @SerializedName("stu_id")
        var stuId: Long,
        /* 课包id */
        @SerializedName("course_id")
        var courseId: Long,
        /* 课程id */
        @SerializedName("lesson_id")
        var lessonId: Long,
        /* 知识点id */
        @SerializedName("node_id")
        var nodeId: Long,
        /* 知识点type */
        @SerializedName("node_type")
        var nodeType: NodeType,
        /* 收藏类型 */
        @SerializedName("collection_type")
        var collectionType: CollectionType,
        /* 收藏子类别 */
        @SerializedName("collection_sub_type")
        var collectionSubType: CollectionSubType,
        /* 内容 */
        @SerializedName("content")
        var content: String,
        /* 时间 */
        @SerializedName("time")
        var time: Long? = null,
        /* 标签id列表 */
        @SerializedName("tag_ids")
        var tagIds: List<Long>? = null,
        @SerializedName("break_point")
        var breakPoint: BreakpointForCreate? = null
) : Serializable
