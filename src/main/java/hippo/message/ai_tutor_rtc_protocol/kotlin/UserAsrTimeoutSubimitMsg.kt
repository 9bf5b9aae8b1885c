/*
 * Carries only the tutor id, serialized under the JSON key tutor_id.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserAsrTimeoutSubimitMsg (
    @SerializedName("tutor_id")
    var tutorId: Long
): Serializable
