/*
 * Carries four required Long identifiers, tutor, round, part and the part's index within the
 * tutor, using the same fields and JSON keys as AnswerStartMsg.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AnswerEndMsg(
    @SerializedName("tutor_id")
    var tutorId: Long,
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    @SerializedName("tutor_part_id")
    var tutorPartId: Long,
    @SerializedName("part_in_tutor_idx")
    var partInTutorIdx: Long
) : Serializable
