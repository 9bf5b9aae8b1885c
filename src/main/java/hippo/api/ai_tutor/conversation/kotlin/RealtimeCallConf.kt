package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Realtime call conf
 */
data class RealtimeCallConf(
  @SerializedName("has_entrance")
  var hasEntrance: Boolean,
  @SerializedName("scene_mode_conf")
  var sceneModeConf: SceneModeConf,
) : Serializable
