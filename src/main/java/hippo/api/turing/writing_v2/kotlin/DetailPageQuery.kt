/*
 * Holds a required query and its detail text, serialized under the query and query_detail keys.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailPageQuery (
    @SerializedName("query")
    var query: String,
    @SerializedName("query_detail")
    var queryDetail: String,
) : Serializable
