/*
 * Carries a progress percent, an error code and message, a retry flag and a string-to-string ext
 * map; every field is nullable, so missing JSON keys stay null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class AiLessonUgcProductionPatch(
    @SerializedName("progress_percent")
    var progressPercent: Int? = null,
    @SerializedName("error_code")
    var errorCode: String? = null,
    @SerializedName("error_msg")
    var errorMsg: String? = null,
    @SerializedName("can_retry")
    var canRetry: Boolean? = null,
    @SerializedName("ext")
    var ext: Map<String, String>? = null,
) : Serializable
