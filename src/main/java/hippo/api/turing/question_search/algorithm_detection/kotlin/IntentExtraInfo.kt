/*
 * Wraps one optional integer intention value, serialized by Gson as
 * general_vision_strategy_intention.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IntentExtraInfo(
    @SerializedName("general_vision_strategy_intention")
    var generalVisionStrategyIntention: Int? = null
): Serializable
