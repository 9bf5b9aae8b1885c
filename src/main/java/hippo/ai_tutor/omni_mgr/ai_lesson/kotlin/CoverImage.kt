/*
 * Carries large and small cover image URLs; both are optional and are mapped from snake_case JSON
 * keys.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CoverImage(
    @SerializedName("big_image_url")
    var bigImageUrl: String? = null,
    @SerializedName("small_image_url")
    var smallImageUrl: String? = null
) : Serializable
