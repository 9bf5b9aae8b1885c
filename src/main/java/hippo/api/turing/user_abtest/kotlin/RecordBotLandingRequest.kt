/*
 * Request body pairing a required robot_id Long with a required app_id Int.
 */
package hippo.api.turing.user_abtest.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecordBotLandingRequest(
    @SerializedName("robot_id")
    var robotId: Long, 
    @SerializedName("app_id")
    var appId: Int
) : Serializable
