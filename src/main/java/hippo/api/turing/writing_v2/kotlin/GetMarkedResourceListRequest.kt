/*
 * Paging request for marked resources where every field is nullable and defaults to null, so the
 * type filter, offset and limit can each be left unset.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetMarkedResourceListRequest(
        @SerializedName("resource_type")
        var resourceType: List<ResourceType>? = null,
        @SerializedName("offset")
        var offset: Long? = null,
        @SerializedName("limit")
        var limit: Long? = null,
        ) : Serializable
