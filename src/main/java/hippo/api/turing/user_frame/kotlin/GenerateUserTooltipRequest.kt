/*
 * Request naming a user, a tooltip, and a source and a target device by their Long ids.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No id has a default, so Kotlin callers must supply all four.
 */
data class GenerateUserTooltipRequest(
    @SerializedName("user_id") var userId: Long,
    @SerializedName("tooltip_id") var tooltipId: Long,
    @SerializedName("device_id") var deviceId: Long,
    @SerializedName("to_device_id") var toDeviceId: Long
) : Serializable {
}
