/*
 * Wraps one optional wrong-book record content ID, mapped by Gson to its snake_case key.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongBookParams(
    @SerializedName("wrong_book_record_content_id")
    var wrongBookRecordContentId: Long? = null
) : Serializable
