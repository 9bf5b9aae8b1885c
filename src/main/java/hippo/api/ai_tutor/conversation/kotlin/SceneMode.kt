package hippo.api.ai_tutor.conversation.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Scene mode.
 */
data class SceneMode(
  @SerializedName("mode_name")
  var modeName: String,
  @SerializedName("display_name")
  var displayName: String,
  @SerializedName("actionbar_icon")
  var actionbarIcon: Image? = null,
) : Serializable
