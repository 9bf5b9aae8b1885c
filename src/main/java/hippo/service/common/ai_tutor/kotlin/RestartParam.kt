/*
 * Gson-mapped restart request with a required integer restartScene and an optional
 * ModifyInteractionModeParam that defaults to null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RestartParam(
  @SerializedName("restart_scene") var restartScene: Int,
  @SerializedName("modify_interaction_mode_param") var modifyInteractionModeParam: ModifyInteractionModeParam? = null
) : Serializable
