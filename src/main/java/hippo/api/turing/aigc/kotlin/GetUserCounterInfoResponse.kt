/*
 * Reply with an author's post count, the count of likes received and status info.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The counts are nullable Longs defaulting to null, so a missing count reads as null, not zero.
 */
data class GetUserCounterInfoResponse(
    @SerializedName("post_count")
    var postCount: Long? = null,

    @SerializedName("be_like_count")
    var beLikeCount: Long? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null

) : Serializable
