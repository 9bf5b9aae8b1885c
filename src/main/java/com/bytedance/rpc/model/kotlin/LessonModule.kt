/*
 * Holds one lesson module record that Gson reads from or writes to JSON, with each property bound
 * to its snake_case key through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * lessonVersion is the only optional property and defaults to null. Java serialization is
 * available through Serializable.
 */
data class LessonModule(
    @SerializedName("id")
    var id: Long,
    @SerializedName("lesson_id")
    var lessonId: Long,
    @SerializedName("display_code")
    var displayCode: String,
    @SerializedName("identity_tag")
    var identityTag: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("sort")
    var sort: Int,
    @SerializedName("max_time_len")
    var maxTimeLen: Int,
    @SerializedName("min_time_len")
    var minTimeLen: Int,
    @SerializedName("lesson_version")
    var lessonVersion: Int? = null,
    @SerializedName("created_at")
    var createdAt: Long
): Serializable
