/*
 * Wraps one live-tutor action bar payload, read from and written to the JSON key
 * live_tutor_action_bar_content.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActionbarContent(
    @SerializedName("live_tutor_action_bar_content")
    var liveTutorActionBarContent: LiveTutorActionBarContent
) : Serializable
