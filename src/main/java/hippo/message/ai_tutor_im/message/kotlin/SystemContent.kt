/*
 * Wraps a single required text string read from the JSON key text.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SystemContent(
    @SerializedName("text") var text: String
) : Serializable
