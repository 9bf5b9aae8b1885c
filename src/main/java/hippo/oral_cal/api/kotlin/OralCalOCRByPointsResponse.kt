/*
 * Result of a points-based OCR call: recognized text, a Double score and a shared StatusInfo, each
 * under a snake_case key.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralCalOCRByPointsResponse(
        @SerializedName("text")
        var text: String,
        @SerializedName("score")
        var score: Double,
        @SerializedName("status_info")
        var statusInfo: StatusInfo): Serializable
