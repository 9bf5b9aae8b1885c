/*
 * Holds a nullable book id and Subject, both null by default, which Gson serializes under book_id
 * and subject.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetWrongQuestionTagPanelParam(
  @SerializedName("book_id")
  var bookId: Long? = null,
  @SerializedName("subject")
  var subject: Subject? = null
) : Serializable
