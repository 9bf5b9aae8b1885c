/*
 * Holds one option's text and an optional numeric status, mapped by Gson to snake_case JSON keys.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptionContent(
    @SerializedName("option_content") var optionContent: String,
    @SerializedName("option_status") var optionStatus: Long? = null,
) : Serializable
