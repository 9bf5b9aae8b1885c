/*
 * Has the same two integer fields and JSON keys as DigitalEmoticonsContent, so one JSON object
 * fits either class.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Emotion(
    @SerializedName("emotion_intensity")
    var emotionIntensity: Int,

    @SerializedName("emotion_type")
    var emotionType: Int
) : Serializable
