/*
 * Pairs a detection id with an uncompressed image URI and a rejection flag; each field is
 * nullable, defaults to null and maps to its snake_case JSON key.
 */
package hippo.api.ai_tutor.strategy.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportQuestionDetectionUncompressedImage (
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("uncompressed_image_uri")
    var uncompressedImageUri: String? = null,
    @SerializedName("is_rejection")
    var isRejection: Boolean? = null,
): Serializable
