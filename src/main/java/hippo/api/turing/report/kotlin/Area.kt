/*
 * Gson-mapped serializable area record; its areas list holds child Area objects, so one Area can
 * describe a tree of sub-areas.
 */
package hippo.api.turing.report.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Area(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("code")
    var code: Long? = null,
    @SerializedName("areas")
    var areas: List<Area>? = null
) : Serializable
