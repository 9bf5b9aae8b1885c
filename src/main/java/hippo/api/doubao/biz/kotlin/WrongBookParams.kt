/*
 * Wraps one nullable Long identifier, sent in JSON under the key wrong_book_record_content_id.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WrongBookParams(
    @SerializedName("wrong_book_record_content_id")
    var wrongBookRecordContentId: Long? = null,
) : Serializable
