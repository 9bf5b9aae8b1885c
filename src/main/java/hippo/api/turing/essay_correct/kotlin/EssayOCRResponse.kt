/*
 * Holds an optional OCR result string and Subject alongside a StatusInfo the constructor requires,
 * each read from and written to its snake_case JSON key by Gson.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EssayOCRResponse (
    @SerializedName("ocr_result")
    var ocrResult: String? = null,

    @SerializedName("subject")
    var subject: Subject? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
