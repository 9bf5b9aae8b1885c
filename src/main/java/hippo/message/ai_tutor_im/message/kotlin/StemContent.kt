/*
 * Pairs required stem and text strings, each read from its same-named JSON key.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StemContent(
    @SerializedName("stem") var stem: String,
    @SerializedName("text") var text: String
) : Serializable
