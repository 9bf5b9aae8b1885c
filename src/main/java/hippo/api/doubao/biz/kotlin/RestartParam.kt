/*
 * Holds a required integer restart scene plus optional interaction-mode settings, each mapped to
 * snake_case JSON keys.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RestartParam(
    @SerializedName("restart_scene")
    var restartScene: Int,
    @SerializedName("modify_interaction_mode_param")
    var modifyInteractionModeParam: ModifyInteractionModeParam? = null,
) : Serializable
