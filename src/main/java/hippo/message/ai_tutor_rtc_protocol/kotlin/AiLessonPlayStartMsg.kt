/*
 * Message listing section progress entries with an optional current index; nothing in this class
 * ties that index to the list.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonPlayStartMsg(
    @SerializedName("sections")
    var sections: List<AiLessonSectionProgress>,
    @SerializedName("current_section_idx")
    var currentSectionIdx: Int? = null,
) : Serializable
