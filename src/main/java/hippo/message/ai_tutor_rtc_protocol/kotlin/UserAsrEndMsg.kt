/*
 * Carries the ASR-end data for one tutor part: the tutor, round and part ids, the part's index
 * within the tutor, and the asr_content string.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserAsrEndMsg (
    @SerializedName("tutor_id")
    var tutorId: Long,
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    @SerializedName("tutor_part_id")
    var tutorPartId: Long,
    @SerializedName("part_in_tutor_idx")
    var partInTutorIdx: Long,
    @SerializedName("asr_content")
    var asrContent: String,
    // user uuid set by client
    @SerializedName("client_uuid")
    var clientUuid: String? = null

): Serializable
