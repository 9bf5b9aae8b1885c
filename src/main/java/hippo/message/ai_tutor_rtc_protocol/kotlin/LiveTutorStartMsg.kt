/*
 * Holds the ids a live tutor start message carries, read and written by Gson under snake_case JSON
 * keys.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveTutorStartMsg(
    @SerializedName("tutor_id") var tutorId: Long,
    @SerializedName("tutor_round_id") var tutorRoundId: Long,
    @SerializedName("tutor_part_id") var tutorPartId: Long,
    @SerializedName("agent_name") var agentName: String? = null
) : Serializable
