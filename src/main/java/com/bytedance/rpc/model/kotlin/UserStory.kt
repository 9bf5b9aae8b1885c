/*
 * Carries a story progress record between JSON and Kotlin, with Gson mapping each snake_case key
 * named in @SerializedName onto its camelCase property and Serializable letting the object pass
 * through Java serialization.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only story, firstFinishedTime and latestFinishedTime are declared nullable with defaults, but
 * Gson can create this class without calling its constructor, so a key missing from the JSON may
 * leave even a non-null property null.
 */
data class UserStory(
        @SerializedName("use_id")
        var useId: Long,
        @SerializedName("story_id")
        var storyId: Long,
        @SerializedName("main_role_id")
        var mainRoleId: Long,
        @SerializedName("status")
        var status: UserStoryStatus,
        @SerializedName("story")
        var story: Story? = null,
        @SerializedName("session_id")
        var sessionId: String,
        @SerializedName("first_finished_time")
        var firstFinishedTime: Long? = null,
        @SerializedName("latest_finished_time")
        var latestFinishedTime: Long? = null,
        @SerializedName("finished_times")
        var finishedTimes: Int,
        @SerializedName("create_time")
        var createTime: Long,
        @SerializedName("update_time")
        var updateTime: Long,
        @SerializedName("finished_mission_count")
        var finishedMissionCount: Long,
        @SerializedName("total_mission_count")
        var totalMissionCount: Long,
        @SerializedName("jump_schema")
        var jumpSchema: String
) : Serializable
