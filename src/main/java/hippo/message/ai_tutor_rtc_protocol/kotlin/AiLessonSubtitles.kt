/*
 * Subtitle payload whose six fields are all nullable, so any key left out of the JSON stays null.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nothing here checks that totalText and userSubtitles agree, or how isFull relates to either.
 */
@RpcKeep
data class AiLessonSubtitles(
    @SerializedName("study_part_id")
    var studyPartId: Long? = null,
    @SerializedName("sentence_idx")
    var sentenceIdx: Long? = null,
    @SerializedName("is_full")
    var isFull: Boolean? = null,
    @SerializedName("subtitles_type")
    var subtitlesType: Int? = null,
    @SerializedName("total_text")
    var totalText: String? = null,
    @SerializedName("user_subtitles")
    var userSubtitles: List<DataUnit>? = null,
) : Serializable
