/*
 * Serializable FAQ entry that Gson maps from snake_case keys such as position_status; the question
 * and the status may be null.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FAQ(
    @SerializedName("id")
    var id: Long,
    @SerializedName("question")
    var question: String? = null,
    @SerializedName("position_status")
    var positionStatus: FAQPositionStatus? = null
):Serializable
