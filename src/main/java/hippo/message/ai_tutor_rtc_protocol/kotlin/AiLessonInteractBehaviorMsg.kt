package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 执行行为变化的具体描述和结果变化的描述
 */
@RpcKeep
data class AiLessonInteractBehaviorMsg(
        /**
         * 唯一ID
         */
        @SerializedName("study_part_id") var studyPartId: Long,
        /**
         * 行为描述
         */
        @SerializedName("behavior_desc") var behaviorDesc: String? = null,
        /**
         * 交互是否完结
         */
        @SerializedName("interact_finish") var interactFinish: Boolean? = null,
        /**
         *  学生在做题时需要前端一边播放tts（播放tts逻辑：只停止老师当前使用的tts，不要停止所有tts。不要用停止所有播放逻辑）
         *                         tts_content在question_begin里一直存在
         *                         学生做完题，发送了初始化选项（reset）时，后端该字段为空字符串
         */
        @SerializedName("tts_content") var ttsContent: String? = null
) : Serializable
