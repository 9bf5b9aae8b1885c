package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 前端课堂控制
 */
@RpcKeep
data class AiLessonControlMsg(
        /**
         * 课堂控制动作
         */
        @SerializedName("lesson_control_action") var lessonControlAction: Int,
        /**
         * 客户端暂停位置
         */
        @SerializedName("pause_location") var pauseLocation: AiLessonPauseLocation? = null,
        /**
         * 目标小节索引
         */
        @SerializedName("target_section_idx") var targetSectionIdx: Int? = null,
        /**
         * 互动按钮文案
         */
        @SerializedName("button_text") var buttonText: String? = null,
        /**
         * 互动ID
         */
        @SerializedName("study_part_id") var studyPartId: Long? = null
) : Serializable
