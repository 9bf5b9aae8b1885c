/*
 * Wraps a single required reason-detail string for Gson and Java serialization.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CorrectReason(
    @SerializedName("reason_detail")
    var reasonDetail: String
) : Serializable
