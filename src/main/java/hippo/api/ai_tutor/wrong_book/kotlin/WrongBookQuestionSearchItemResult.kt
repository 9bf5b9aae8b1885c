/*
 * Result item carrying a wrong-book record id and its WrongQuestionContentType, both nullable and
 * mapped to snake_case JSON keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookQuestionSearchItemResult(
  @SerializedName("wrong_book_record_id") var wrongBookRecordId: Long? = null,
  @SerializedName("content_type") var contentType: WrongQuestionContentType? = null,
) : Serializable
