/*
 * Returns the rating configuration together with a status block, each mapped to a snake_case JSON
 * key.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Neither field has a default, so a direct construction must supply both.
 */
data class GetCorrectConfigResponse(
    @SerializedName("rating_info_config")
    var ratingInfoConfig: CorrectRatingInfoConfig,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
