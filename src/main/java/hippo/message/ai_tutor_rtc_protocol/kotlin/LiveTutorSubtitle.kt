/*
 * Models one subtitle update mapped by Gson from snake_case JSON; every field is nullable, so a
 * message may omit any of them.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin emits a no-arg constructor and Gson leaves missing keys
 * null.
 */
data class LiveTutorSubtitle(
    @SerializedName("total_text") var totalText: String? = null,
    @SerializedName("tutor_part_id") var tutorPartId: Long? = null,
    @SerializedName("sentence_idx") var sentenceIdx: Long? = null,
    @SerializedName("is_full") var isFull: Boolean? = null,
    @SerializedName("subtitle_type") var subtitleType: Int? = null,
    @SerializedName("part_in_tutor_idx") var partInTutorIdx: Long? = null,
    @SerializedName("tutor_round_id") var tutorRoundId: Long? = null,
    @SerializedName("image") var image: Image? = null,
) : Serializable
