/*
 * Request listing the setting keys whose values are wanted.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetUserSettingRequest(
    @SerializedName("keys") var keys: List<String>
) : Serializable
