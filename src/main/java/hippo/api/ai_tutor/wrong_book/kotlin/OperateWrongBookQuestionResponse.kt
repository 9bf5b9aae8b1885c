/*
 * Gson-mapped, serializable result of a wrong-book question operation: a required status and an
 * optional book to jump to.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

data class OperateWrongBookQuestionResponse(
        @SerializedName("jump_book")
        var jumpBook: CustomizeBook? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo):java.io.Serializable{
}
