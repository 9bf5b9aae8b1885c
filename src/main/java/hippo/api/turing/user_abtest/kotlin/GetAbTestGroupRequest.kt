/*
 * Request body for getting an A/B test group; its optional bizScene is sent under the JSON key
 * biz_scene.
 */
package hippo.api.turing.user_abtest.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAbTestGroupRequest(
    @SerializedName("biz_scene")
    var bizScene: String? = null
) : Serializable
