/*
 * Describes a wrong-question entry typed in by hand, with a title, a body and attached images. It
 * also carries the same book, subject, grade, term, tag and request-key context used when adding
 * images.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are nullable with null defaults, so any subset may be sent.
 */
@RpcKeep
data class WrongBookManualTextInput(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("body")
    var body: String? = null,

    @SerializedName("attachment_images")
    var attachmentImages: List<Image>? = null,

    @SerializedName("book_id")
    var bookId: Long? = null,

    @SerializedName("subject")
    var subject: Int? = null,

    @SerializedName("grade")
    var grade: Int? = null,

    @SerializedName("term")
    var term: Int? = null,

    @SerializedName("user_turing_tags")
    var userTuringTags: List<Long>? = null,

    @SerializedName("request_key")
    var requestKey: String? = null
) : Serializable
