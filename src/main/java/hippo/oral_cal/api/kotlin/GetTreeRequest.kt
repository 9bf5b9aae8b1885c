/*
 * Filters a tree request by zone, grade and term. Each is optional and defaults to null, so the
 * class can be built with no arguments, and Gson keys follow the annotations.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.OralCalGrade
import hippo.api.common.oral_cal_common.kotlin.OralCalTerm
import hippo.api.common.oral_cal_common.kotlin.OralCalZone
import java.io.Serializable

data class GetTreeRequest(
    @SerializedName("zone")
    var zone: OralCalZone? = null,
    @SerializedName("grade")
    var grade: OralCalGrade? = null,
    @SerializedName("term")
    var term: OralCalTerm? = null
) : Serializable
