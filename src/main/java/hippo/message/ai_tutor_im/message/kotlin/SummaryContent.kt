/*
 * Pairs a required title with required content text, keyed by the same JSON names.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SummaryContent(
    @SerializedName("title") var title: String,
    @SerializedName("content") var content: String
) : Serializable
