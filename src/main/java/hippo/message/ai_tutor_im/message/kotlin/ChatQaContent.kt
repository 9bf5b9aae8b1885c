/*
 * Holds a question-and-answer message body that Gson fills from snake_case JSON keys, pairing
 * stem, answer and analysis texts with their titles.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so keys missing from the JSON leave that
 * property null.
 */
data class ChatQaContent(
    @SerializedName("stem_title") var stemTitle: String? = null,
    @SerializedName("stem") var stem: String? = null,
    @SerializedName("answer_title") var answerTitle: String? = null,
    @SerializedName("answer") var answer: String? = null,
    @SerializedName("analysis_title") var analysisTitle: String? = null,
    @SerializedName("analysis") var analysis: String? = null,
    @SerializedName("wiki") var wiki: List<Wiki>? = null,
    @SerializedName("not_this_ques") var notThisQues: Opt? = null
): Serializable
