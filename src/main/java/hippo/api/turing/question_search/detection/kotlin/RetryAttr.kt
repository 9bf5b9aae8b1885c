/*
 * Describes retry state: whether a retry is allowed, whether the current result is already a
 * retry, and the evaluate label ids involved.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RetryAttr(
    @SerializedName("can_retry")
    var canRetry: Boolean? = null,
    @SerializedName("current_is_retry")
    var currentIsRetry: Boolean? = null,
    @SerializedName("evaluate_label_ids")
    var evaluateLabelIds: List<Int>? = null
) : Serializable
