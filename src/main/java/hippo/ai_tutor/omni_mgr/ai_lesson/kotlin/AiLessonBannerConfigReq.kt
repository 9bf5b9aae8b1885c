/*
 * Wraps a list of banner config entries as one request body; the list may be null and is null by
 * default.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonBannerConfigReq(
    @SerializedName("banner_config_list")
    var bannerConfigList: List<AiLessonBannerConfigDto>? = null,
) : Serializable
