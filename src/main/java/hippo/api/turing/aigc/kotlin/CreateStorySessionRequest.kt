/*
 * Carries a story id, a RoleConfig and an Int count, each nullable and mapped to snake_case JSON
 * keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateStorySessionRequest(
    @SerializedName("story_id")
    var storyId: String? = null,
    @SerializedName("role_config")
    var roleConfig: RoleConfig? = null,
    @SerializedName("count")
    var count: Int? = null,
) : Serializable
