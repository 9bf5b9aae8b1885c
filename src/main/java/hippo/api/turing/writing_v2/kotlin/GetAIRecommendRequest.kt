/*
 * Asks for AI recommendations by grade, sent as a plain Int.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAIRecommendRequest (
    @SerializedName("grade")
    var grade: Int,
) : Serializable
