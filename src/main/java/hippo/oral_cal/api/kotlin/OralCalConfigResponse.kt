/*
 * Returns the zone, grade and term option lists together with a StatusInfo, under Gson's
 * snake_case keys.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.GradeOption
import hippo.api.common.oral_cal_common.kotlin.TermOption
import hippo.api.common.oral_cal_common.kotlin.ZoneOption
import java.io.Serializable

/**
 * The lists are mutable and the generated copy() shares them, so changes made through one object
 * show in its copies.
 */
data class OralCalConfigResponse(

    @SerializedName("zone_option")
    var zoneOption: MutableList<ZoneOption>,

    @SerializedName("grade_option")
    var gradeOption: MutableList<GradeOption>,

    @SerializedName("term_option")
    var termOption: MutableList<TermOption>,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
