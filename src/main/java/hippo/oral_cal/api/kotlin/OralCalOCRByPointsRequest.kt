/*
 * Payload that holds nested lists of OCRPoint values under the JSON key "points".
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralCalOCRByPointsRequest(
    @SerializedName("points")
    var points: List<List<OCRPoint>>): Serializable
