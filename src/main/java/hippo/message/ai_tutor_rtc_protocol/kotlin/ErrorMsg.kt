/*
 * Reports an error as errno plus text, the same JSON shape as CallStartFailMsg but a separate
 * type.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ErrorMsg(
    @SerializedName("errno")
    var errno: Int,
    @SerializedName("error")
    var error: String

): Serializable
