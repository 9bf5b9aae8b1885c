/*
 * Carries the live tutor status reply, mapping JSON keys to properties through @SerializedName.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is non-null with no default, so building one in Kotlin needs all six values.
 */
data class LiveTutorStatusResponse(
    @SerializedName("live_tutor_status")
    var liveTutorStatus: Int,

    @SerializedName("feedback_status")
    var feedbackStatus: Int,

    // 最近的那个 tutor_id
    @SerializedName("latest_tutor_id")
    var latestTutorId: Long,

    @SerializedName("used_time")
    var usedTime: Long,

    @SerializedName("limit")
    var limit: Long,

    @SerializedName("is_demo_expire")
    var isDemoExpire: Boolean
): Serializable
