/*
 * Request for user info by target_user_id.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The id defaults to null, so the class can be built with no arguments.
 */
data class GetUserInfoRequest(
//      目标用户id
    @SerializedName("target_user_id") var targetUserId: Long? = null
) : Serializable
