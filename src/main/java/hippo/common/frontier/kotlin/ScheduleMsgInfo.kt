/*
 * Reports a scheduled content item's id and status with a time-left value, a server time in
 * milliseconds and a class id, each read by Gson from its annotated key.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ScheduleMsgInfo(
        @SerializedName("schedule_content_id")
        var scheduleContentId: Long,
        @SerializedName("schedule_content_status")
        var scheduleContentStatus: ScheduleMsgStatus,
        @SerializedName("time_left")
        var timeLeft: Long,
        @SerializedName("server_time_ms")
        var serverTimeMs: Long,
        @SerializedName("class_id")
        var classId: Long
) : Serializable
