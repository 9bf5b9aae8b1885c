/*
 * School entry whose id and name are non-null and have no defaults; SchoolListResponse lists
 * these.
 */
package hippo.api.turing.report.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SchoolBase(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String
) : Serializable
