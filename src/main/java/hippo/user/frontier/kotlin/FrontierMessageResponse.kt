/*
 * Wraps the per-user FrontierRes results under the JSON key frontier_res.
 */
package hippo.user.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FrontierMessageResponse(
        @SerializedName("frontier_res")
        var frontierRes: MutableList<FrontierRes>
):Serializable
