/*
 * Request for a grammar judgment on one user input, tied to a cycle, topic and conversation by
 * their ids. Gson writes snake_case keys.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishGrammarJudgmentRequest(
    @SerializedName("cycle_id")
    var cycleId: Long,
    @SerializedName("grade")
    var grade: Int,
    @SerializedName("user_input")
    var userInput: String,
    @SerializedName("topic_id")
    var topicId: Long,
    @SerializedName("conv_id")
    var convId: Long
) : Serializable
