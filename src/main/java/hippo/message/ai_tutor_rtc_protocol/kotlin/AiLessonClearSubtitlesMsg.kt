package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 课堂播放中清空字幕
 */
@RpcKeep
data class AiLessonClearSubtitlesMsg(
        /**
         * 清空字幕id
         */
        @SerializedName("study_part_ids") var studyPartIds: List<Long>? = null
) : Serializable
