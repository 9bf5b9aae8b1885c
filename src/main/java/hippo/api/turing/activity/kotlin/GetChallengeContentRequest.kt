/*
 * Wraps a single challenge day value, which Gson reads and writes under the key challenge_day.
 */
package hippo.api.turing.activity.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetChallengeContentRequest(
    @SerializedName("challenge_day")
    var challengeDay: Long
): Serializable
