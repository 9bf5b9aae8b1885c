/*
 * Holds one entry of a GradeVersionEntity's unit list: its name, value and prefix, under the Gson
 * keys unit_name, val and unit_prefix.
 */
package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UnitEntity(

    @SerializedName("unit_name")
    var unitName: String,

    @SerializedName("val")
    var `val`: Long,

    @SerializedName("unit_prefix")
    var unitPrefix: String,

    ) : Serializable
