/*
 * Holds a take-a-look message with required text, a button list and an answer string.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TakeALookContent(
    @SerializedName("text") var text:String,
    @SerializedName("buttons") var buttons:List<Opt>,
    @SerializedName("answer") var answer:String
) : Serializable
