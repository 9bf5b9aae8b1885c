/*
 * Carries a Long robot_id and an Int app_id, both required and non-null, serialized by Gson under
 * those keys.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordBotLandingRequest(
    @SerializedName(value = "robot_id")
    var robotId: Long,
    @SerializedName(value = "app_id")
    var appId: Int
) : Serializable
