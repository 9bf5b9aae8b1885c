/*
 * Holds an OralCalZone, OralCalGrade and OralCalTerm with a StatusInfo, each bound to its
 * snake_case JSON key by Gson.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.OralCalGrade
import hippo.api.common.oral_cal_common.kotlin.OralCalTerm
import hippo.api.common.oral_cal_common.kotlin.OralCalZone
import java.io.Serializable

/**
 * All four fields are non-null, and the generated equals compares every one of them.
 */
data class GetUserConfResponse(

    @SerializedName("zone")
    var zone: OralCalZone,

    @SerializedName("grade")
    var grade: OralCalGrade,

    @SerializedName("term")
    var term: OralCalTerm,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
