package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reports a started call, carrying only its ConnectedStatus under the start_status key.
 */
data class CallStartedMsg(
    @SerializedName("start_status")
    var startStatus : ConnectedStatus

): Serializable
