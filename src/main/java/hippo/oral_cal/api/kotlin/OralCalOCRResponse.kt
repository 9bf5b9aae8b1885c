/*
 * Result of an OCR call that pairs a list of OCRResult entries with the shared StatusInfo type.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OralCalOCRResponse(
        @SerializedName("ocr_result")
        var ocrResult: List<OCRResult>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo): Serializable
