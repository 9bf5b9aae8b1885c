/*
 * Carries one story session's id, title, role and rating settings, end time and linked
 * conversation as a serializable record mapped to snake_case JSON keys.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable with a null default, so JSON keys that are absent stay null.
 */
data class StorySession(
        @SerializedName("story_session_id") var storySessionId: String? = null,
        @SerializedName("story_session_title") var storySessionTitle: String? = null,
        @SerializedName("role_config") var roleConfig: RoleConfig? = null,
        @SerializedName("rate_level") var rateLevel: RateLevel? = null,
        @SerializedName("end_time") var endTime: Long? = null,
        @SerializedName("conversation_id") var conversationId: String? = null
) : Serializable
