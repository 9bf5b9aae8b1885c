/*
 * Holds one branch of a lesson as a Gson-mapped, Java-serializable record, tied to its lesson
 * through the lesson_id key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only lessonVersion has a default, and createdAt and updatedAt follow it without one, so omitting
 * lessonVersion requires passing those two by name.
 */
data class LessonBranch(
    @SerializedName("id") var id: Long,
    @SerializedName("lesson_id") var lessonId: Long,
    @SerializedName("display_code") var displayCode: String,
    @SerializedName("identity_tag") var identityTag: String,
    @SerializedName("name") var name: String,
    @SerializedName("branch_type") var branchType: BranchType,
    @SerializedName("jump_info") var jumpInfo: String,
    @SerializedName("lesson_version") var lessonVersion: Int? = null,
    @SerializedName("created_at") var createdAt: Long,
    @SerializedName("updated_at") var updatedAt: Long
) : Serializable
