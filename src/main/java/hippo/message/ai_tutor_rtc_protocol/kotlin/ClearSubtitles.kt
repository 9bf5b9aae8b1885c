package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 清空字幕内容
 */
@RpcKeep
data class ClearSubtitles(
    @SerializedName("study_part_ids")
    var studyPartIds: List<Long>
) : Serializable
