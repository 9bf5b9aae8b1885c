/*
 * Reports a failed call start as a required numeric errno plus error text, mapped by Gson.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CallStartFailMsg(
    @SerializedName("errno")
    var errno: Int,
    @SerializedName("error")
    var error: String


): Serializable
