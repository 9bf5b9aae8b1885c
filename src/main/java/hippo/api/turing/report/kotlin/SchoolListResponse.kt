package hippo.api.turing.report.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model: 	学校列表
 */
data class SchoolListResponse(
    @SerializedName("total")
    var total: Int? = null,
    @SerializedName("schools")
    var schools: List<SchoolBase>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
