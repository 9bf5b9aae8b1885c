/*
 * Tips request with the same cycle, grade, topic and conversation ids as the grammar request, but
 * without the user input.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishTalkingTipsRequest(
    @SerializedName("cycle_id")
    var cycleId: Long,
    @SerializedName("grade")
    var grade: Int,
    @SerializedName("topic_id")
    var topicId: Long,
    @SerializedName("conv_id")
    var convId: Long
) : Serializable
