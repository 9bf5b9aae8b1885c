/*
 * Response holding one page of marked resource items, plus a has_more flag, a total count and a
 * status.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four fields are non-null with no defaults, so Kotlin callers must supply each one.
 */
data class GetMarkedResourceListResponse(
        @SerializedName("marked_list")
        var markedList: List<MarkedResourceItem> ,
        @SerializedName("has_more")
        var hasMore: Boolean ,
        @SerializedName("total")
        var total: Long ,
        @SerializedName("status_info")
        var statusInfo: StatusInfo ,
        ) : Serializable
