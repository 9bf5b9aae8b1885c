/*
 * Carries the index of a section being started, under the section_idx JSON key.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonSectionStartMsg(
    @SerializedName("section_idx")
    var sectionIdx: Int,
) : Serializable
