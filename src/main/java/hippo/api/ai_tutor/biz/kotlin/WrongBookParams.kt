/*
 * Wraps one optional content id under a snake_case JSON key; it defaults to null.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongBookParams(
    //错题本内容的唯一标识
    @SerializedName("wrong_book_record_content_id")
    var wrongBookRecordContentId: Long? = null,
) : Serializable
