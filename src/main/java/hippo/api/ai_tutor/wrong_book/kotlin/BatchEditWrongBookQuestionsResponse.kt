/*
 * Batch-edit response that holds only a StatusInfo under status_info, which the constructor
 * requires.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class BatchEditWrongBookQuestionsResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
