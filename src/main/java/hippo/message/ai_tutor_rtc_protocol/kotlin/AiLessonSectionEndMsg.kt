/*
 * Carries one required section index under the same section_idx key that the start and progress
 * messages use.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonSectionEndMsg(
    @SerializedName("section_idx")
    var sectionIdx: Int,
) : Serializable
