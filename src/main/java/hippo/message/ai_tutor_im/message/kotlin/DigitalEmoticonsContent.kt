/*
 * Holds an emotion type and intensity as plain integers, under the same JSON keys that Emotion
 * uses.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DigitalEmoticonsContent(
    @SerializedName("emotion_intensity")
    var emotionIntensity: Int,

    @SerializedName("emotion_type")
    var emotionType: Int
) : Serializable
