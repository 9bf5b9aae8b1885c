/*
 * Carries a request for Gson that holds a conversation id, a blank message id, a PronunciationEval
 * and the userInput text. Each field maps to the JSON key in its annotation.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TriggerSpokenEnglishPronunciationReplyRequest (
    @SerializedName("ext")
    var ext: Map<String, String>,
    @SerializedName("conv_id")
    var convId: Long,
    @SerializedName("blank_msg_id")
    var blankMsgId: Long,
    @SerializedName("pronunciation_eval")
    var pronunciationEval: PronunciationEval,
    @SerializedName("user_input")
    var userInput: String,
) : Serializable
