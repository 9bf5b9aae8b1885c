/*
 * Asks for count oral-calculation questions on one point under a biz type, and all three fields
 * are required.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenerateOralCalExerciseRequest(
    @SerializedName("point_id")
    var pointId: Long,
    @SerializedName("count")
    var count: Int,
    @SerializedName("biz_type")
    var bizType: BizType
) : Serializable
