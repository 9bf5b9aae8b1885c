/*
 * Pairs one user id with a numeric error code, as listed in FrontierMessageResponse.
 */
package hippo.user.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FrontierRes(
        @SerializedName("user_id")
        var userId: Long,
        @SerializedName("error_code")
        var errorCode: Long
):Serializable
