/*
 * Returns the recognized content type and subject code for a wrong-question image, together with
 * status information.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only statusInfo has no default, so it must be supplied when constructing; the other two fields
 * stay null if absent.
 */
@RpcKeep
data class WrongBookIntentRecognitionResponse(
    @SerializedName("wrong_question_content_type")
    var wrongQuestionContentType: WrongQuestionContentType? = null,

    @SerializedName("subject")
    var subject: Int? = null,

    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
