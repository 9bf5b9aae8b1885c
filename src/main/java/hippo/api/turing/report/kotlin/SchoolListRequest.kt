/*
 * School list request with a single optional name field, null by default.
 */
package hippo.api.turing.report.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SchoolListRequest(
    @SerializedName("name")
    var name: String? = null
        ) : Serializable
