/*
 * Holds a rewrite record id, content and status info, mapped to snake_case JSON keys.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * statusInfo has no default and is non-null, so it must always be passed.
 */
data class CreateRewriteRecordResponse(
    @field:SerializedName("rewrite_record_id")
    var rewriteRecordId: Long? = null,
    @field:SerializedName("content")
    var content: String? = null,
    @field:SerializedName("status_info")
    var statusInfo: StatusInfo,
):Serializable
