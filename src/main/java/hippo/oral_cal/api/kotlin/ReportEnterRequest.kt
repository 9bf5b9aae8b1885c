/*
 * Payload that carries one Long point id under the JSON key "point_id".
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportEnterRequest(
    @SerializedName("point_id")
    var pointId: Long): Serializable
