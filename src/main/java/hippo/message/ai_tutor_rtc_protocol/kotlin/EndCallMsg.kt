/*
 * Ends a call, carrying only a required reason string under the reason key.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EndCallMsg(
    @SerializedName("reason")
    var reason : String
): Serializable
