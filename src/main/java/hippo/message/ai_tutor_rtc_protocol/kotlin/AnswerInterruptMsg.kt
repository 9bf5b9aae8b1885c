/*
 * Serializable, Gson-mapped message that marks an answer interrupt by its round.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AnswerInterruptMsg(
    @SerializedName("round")
    var round: Long, //轮次号
) : Serializable
