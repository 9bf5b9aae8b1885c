/*
 * Wraps a text content string together with the boolean read from the is_welcome key, mapped to
 * JSON by Gson.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EnglishPracticeContent(
    @SerializedName("content")
    var content: String,

    @SerializedName("is_welcome")
    var isWelcome: Boolean
) : Serializable
