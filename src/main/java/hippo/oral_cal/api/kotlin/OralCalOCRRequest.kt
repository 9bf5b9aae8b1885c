/*
 * Payload that lists TextPoly values under the JSON key "text_poly_list".
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralCalOCRRequest(
    @SerializedName("text_poly_list")
    var textPolyList: List<TextPoly>): Serializable
