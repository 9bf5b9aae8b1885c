/*
 * Gson-mapped area description that pairs an AreaType with an Int area code and a name; every
 * field defaults to null.
 */
package hippo.api.turing.report.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AreaInfo(
    @SerializedName("area_type")
    var areaType: AreaType? = null,
    @SerializedName("area_code")
    var areaCode: Int? = null,
    @SerializedName("area_name")
    var areaName: String? = null
) : Serializable
