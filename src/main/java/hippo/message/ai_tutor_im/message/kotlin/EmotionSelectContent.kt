/*
 * Groups a list of EmojiContent options with a question string, serialized under the keys emojis
 * and predezfined_question.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmotionSelectContent(
    @SerializedName("emojis")
    var emojis: List<EmojiContent>,

    @SerializedName("predezfined_question")
    var predezfinedQuestion: String
) : Serializable
