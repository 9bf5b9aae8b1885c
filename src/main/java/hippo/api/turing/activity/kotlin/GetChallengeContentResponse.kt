/*
 * Serializable reply holding one error-prone question challenge, flags for whether it and all
 * challenges are done, and a status block, each mapped from a snake_case JSON key.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetChallengeContentResponse(
    @SerializedName("challenge_content")
    var challengeContent: ErrorProneQuestionChallengeContent,
    @SerializedName("is_done")
    var isDone: Boolean,
    @SerializedName("is_all_done")
    var isAllDone: Boolean,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
