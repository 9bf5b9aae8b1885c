/*
 * Holds a request to add original images to a wrong-question book, along with book, subject,
 * grade, term and tag context.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so a key missing from the JSON is left null rather than failing.
 */
@RpcKeep
data class WrongBookImageAddInput(
    @SerializedName("image_inputs")
    var imageInputs: List<WrongBookOriginalImageInput>? = null,

    @SerializedName("request_key")
    var requestKey: String? = null,

    @SerializedName("book_id")
    var bookId: Long? = null,

    @SerializedName("subject")
    var subject: Int? = null,

    @SerializedName("grade")
    var grade: Int? = null,

    @SerializedName("term")
    var term: Int? = null,

    @SerializedName("user_turing_tags")
    var userTuringTags: List<Long>? = null
) : Serializable
