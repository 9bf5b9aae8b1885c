/*
 * Describes a restart: a required scene code and an optional interaction-mode change.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Kotlin callers must pass restartScene, while the nested param defaults to null.
 */
data class RestartParam(
            
            @SerializedName("restart_scene")
            var restartScene: Int,
            
            @SerializedName("modify_interaction_mode_param")
            var modifyInteractionModeParam: ModifyInteractionModeParam? = null
) : Serializable
