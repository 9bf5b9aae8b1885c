/*
 * Pairs one evaluate label id with a free-text retry description, as sent in a regenerate
 * request's retry_info.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RetryInfo(
    @SerializedName("evaluate_label_id")
    var evaluateLabelId: Int? = null,
    @SerializedName("retry_desc")
    var retryDesc: String? = null
) : Serializable
