/*
 * Gson-mapped reply to a note submission; its only content is a status_info field.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitWrongBookNoteResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
