/*
 * Message locating a lesson wait point by study part id and section, page and part indexes, with
 * an optional button config.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only buttonConfig may be left out; it defaults to null.
 */
@RpcKeep
data class AiLessonWaitMsg(
    @SerializedName("study_part_id")
    var studyPartId: Long,
    @SerializedName("section_idx")
    var sectionIdx: Int,
    @SerializedName("page_idx")
    var pageIdx: Int,
    @SerializedName("part_idx")
    var partIdx: Int,
    @SerializedName("button_config")
    var buttonConfig: AiLessonButtonConfig? = null
) : Serializable
