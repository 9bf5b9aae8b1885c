/*
 * Carries a user-speaking action; the pause location and client uuid are nullable and default to
 * null when absent.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserSpeakingMsg (
    @SerializedName("action")
    var action: UserSpeakingAction,
    @SerializedName("pause_location")
    var pauseLocation: PauseLocation? = null,
    // Optional
    @SerializedName("client_uuid")
    var clientUuid: String? = null
): Serializable {
}
