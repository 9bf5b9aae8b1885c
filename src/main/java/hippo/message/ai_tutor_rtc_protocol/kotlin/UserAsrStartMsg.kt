/*
 * Carries the ASR-start data: tutor and round ids, the interrupted tutor part id, the ASR tutor
 * part id, and the part's index.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserAsrStartMsg (
    @SerializedName("tutor_id")
    var tutorId: Long,
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    @SerializedName("interrupted_tutor_part_id")
    var interruptedTutorPartId: Long,
    @SerializedName("asr_tutor_part_id")
    var asrTutorPartId: Long,
    @SerializedName("part_in_tutor_idx")
    var partInTutorIdx: Long
): Serializable
