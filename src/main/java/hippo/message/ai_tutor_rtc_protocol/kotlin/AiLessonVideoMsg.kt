/*
 * Message that places a video within a lesson by study part id and by section, page and part
 * indexes, and carries the required video info.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * userCurrentMs is the only optional field and stays null unless the current playback time is
 * supplied.
 */
@RpcKeep
data class AiLessonVideoMsg (
    @SerializedName("study_part_id")
    var studyPartId  : Long ,
    @SerializedName("section_idx")
    var sectionIdx  : Int ,
    @SerializedName("page_idx")
    var pageIdx  : Int ,
    @SerializedName("part_idx")
    var partIdx  : Int ,
    @SerializedName("video_info")
    var videoInfo  : VideoInfo ,
    // 用户当前播放视频的时间点
    @SerializedName("user_current_ms")
    var userCurrentMs  : Long?  = null 
) : Serializable
