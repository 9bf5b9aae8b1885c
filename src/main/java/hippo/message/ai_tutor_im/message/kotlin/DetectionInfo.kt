/*
 * Pairs a detection id with a search id, both required Longs bound by Gson to snake_case JSON
 * keys.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DetectionInfo(
    @SerializedName("detection_id")
    var detectionId: Long,

    @SerializedName("search_id")
    var searchId: Long
) : Serializable
