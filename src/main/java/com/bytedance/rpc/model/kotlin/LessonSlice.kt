/*
 * Holds one lesson slice record that Gson maps to snake_case JSON keys. It carries the slice's
 * text content, word cues, component type, optional review status and homework, and creation and
 * update timestamps.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of a slice also writes componentType, reviewStatus and homework, so their
 * types must be Serializable. Every property is a var that feeds equals and hashCode, so editing
 * one changes a stored slice's hash.
 */
data class LessonSlice(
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
    @SerializedName("key_word")
    var keyWord: String,
    @SerializedName("verbatim_word")
    var verbatimWord: String,
    @SerializedName("mood_word")
    var moodWord: String,
    @SerializedName("speed_word")
    var speedWord: String,
    @SerializedName("component_type")
    var componentType: ComponentDesignType,
    @SerializedName("comment")
    var comment: String,
    @SerializedName("total_length")
    var totalLength: Int,
    @SerializedName("content")
    var content: String,
    @SerializedName("module_end_len")
    var moduleEndLen: Int? = null,
    @SerializedName("review_status")
    var reviewStatus: ReviewResult? = null,
    @SerializedName("homework")
    var homework: SliceHomework? = null,
    @SerializedName("lesson_version")
    var lessonVersion: Int? = null,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("updated_at")
    var updatedAt: Long
): Serializable
