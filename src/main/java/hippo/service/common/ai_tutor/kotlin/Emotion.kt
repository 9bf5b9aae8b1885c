/*
 * Pairs an emotion intensity with an emotion type, both integers mapped to snake_case JSON keys.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Emotion(
    @SerializedName("emotion_intensity")
    var emotionIntensity: Int,
    @SerializedName("emotion_type")
    var emotionType: Int,
) : Serializable
