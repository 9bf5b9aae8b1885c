/*
 * Wraps an image-add request as a note input by reusing WrongBookImageAddInput instead of
 * declaring its own fields.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookNoteInput(
    @SerializedName("image_input")
    var imageInput: WrongBookImageAddInput? = null
) : Serializable
