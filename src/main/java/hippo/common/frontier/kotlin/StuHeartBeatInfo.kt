/*
 * Carries a heartbeat's user id and class id with one client and one server time, each read by
 * Gson from its snake_case JSON key.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StuHeartBeatInfo(
        @SerializedName("user_id")
        var userId: Long,
        @SerializedName("class_id")
        var classId: Long,
        @SerializedName("client_time_ms")
        var clientTimeMs: Long,
        @SerializedName("server_time_ms")
        var serverTimeMs: Long
) : Serializable
