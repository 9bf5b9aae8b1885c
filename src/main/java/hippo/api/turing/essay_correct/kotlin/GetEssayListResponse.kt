/*
 * Holds a list of essays plus paging fields, mapped to snake_case JSON keys by Gson annotations.
 * Every field defaults to null except statusInfo, which has no default and must always be passed.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayListResponse(
        @SerializedName("essays")
        var essays: List<Essay>? = null,
        @SerializedName("has_more")
        var hasMore: Boolean? = null,
        @SerializedName("total")
        var total: Long? = null,
        @SerializedName("next_cursor_id")
        var nextCursorId: Long? = null,
        @SerializedName("next_cursor_timestamp")
        var nextCursorTimestamp: Long? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
