/*
 * Holds timeout-strategy settings mapped to snake_case JSON keys through Gson; every field is
 * nullable and defaults to null, so an absent key leaves it null.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TimeoutStrategyV2 (
    @SerializedName("first_wait_time_ms")
    var firstWaitTimeMs: Int? = null,
    @SerializedName("second_wait_time_ms")
    var secondWaitTimeMs: Int? = null,
    @SerializedName("speaker")
    var speaker: String? = null,
    @SerializedName("pitch")
    var pitch: Double? = null,
    @SerializedName("text")
    var text: String? = null
) : Serializable
