/*
 * Holds one wrong-book question's context, with its analysis, answer, subject and department
 * codes, item and record IDs, and an image, each mapped to a snake_case JSON key.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so a missing JSON key leaves it null.
 */
data class WrongBookStrategyQuestionContext(
    @SerializedName("wrong_book_record_content_id") var wrongBookRecordContentId: Long? = null,
    @SerializedName("whole_analysis") var wholeAnalysis: String? = null,
    @SerializedName("answer") var answer: String? = null,
    @SerializedName("subject") var subject: Int? = null,
    @SerializedName("item_id") var itemId: Long? = null,
    @SerializedName("department") var department: Int? = null,
    @SerializedName("image") var image: Image? = null,
) : Serializable
