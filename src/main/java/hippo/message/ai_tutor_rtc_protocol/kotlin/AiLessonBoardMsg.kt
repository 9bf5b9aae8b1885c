package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 板书消息
 */
@RpcKeep
data class AiLessonBoardMsg(
    @SerializedName(value = "study_part_id")
    var studyPartId: Long? = null,
    @SerializedName(value = "section_idx")
    var sectionIdx: Int? = null,
    @SerializedName(value = "page_idx")
    var pageIdx: Int? = null,
    @SerializedName(value = "part_idx")
    var partIdx: Int? = null,
    @SerializedName(value = "board_scripts")
    var boardScripts: List<hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonBoardScript>,
    /**
     * 见AiLessonBoardAction
     */
    @SerializedName(value = "board_action")
    var boardAction: Int
) : Serializable
