/*
 * Carries the reply to a banner config request as a required map from Long keys to String values.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonBannerConfigResp(
    @SerializedName("banner_config_id_map")
    var bannerConfigIdMap: Map<Long, String>
) : Serializable
