/*
 * One entry in a section list, with a required index, title and integer status, plus an optional
 * subtitle and video flag.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The integer sectionStatus turns into a status through AiLessonSectionStatus.fromValue: 1 gives
 * Entered, and 2 gives null.
 */
@RpcKeep
data class AiLessonSectionProgress(
    @SerializedName("section_idx")
    var sectionIdx: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("subtitle")
    var subtitle: String? = null,
    @SerializedName("section_status")
    var sectionStatus: Int,
    @SerializedName("is_exist_video")
    var isExistVideo: Boolean? = null,
) : Serializable
