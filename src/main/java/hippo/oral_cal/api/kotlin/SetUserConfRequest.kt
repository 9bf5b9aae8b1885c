/*
 * Carries a zone, grade and term together as one JSON request body.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.OralCalGrade
import hippo.api.common.oral_cal_common.kotlin.OralCalTerm
import hippo.api.common.oral_cal_common.kotlin.OralCalZone
import java.io.Serializable

/**
 * Each property is a var, so a caller can change any of the three values on the same instance
 * before sending it.
 */
data class SetUserConfRequest (
    @SerializedName("zone")
    var zone: OralCalZone,
    @SerializedName("grade")
    var grade:OralCalGrade,
    @SerializedName("term")
    var term:OralCalTerm
): Serializable
