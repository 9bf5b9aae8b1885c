/*
 * Asks to clear subtitles for one part index; the subtitle list is optional and defaults to null,
 * not empty.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ClearSubtitleMsg (

    @SerializedName("part_in_tutor_idx") var partInTutorIdx : Long,
    @SerializedName("live_tutor_subtitles") var liveTutorSubtitles : List<LiveTutorSubtitle>? = null

): Serializable
