/*
 * Carries the result of a batch create: the list of TuringTag items and a statusInfo.
 */
package hippo.api.ai_tutor.turing_tag.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import java.io.Serializable

/**
 * Only tags may be null; statusInfo has no default, so it must be passed to the constructor.
 */
data class BatchCreateTuringTagResp(
    @SerializedName("tags")
    var tags: List<TuringTag>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
