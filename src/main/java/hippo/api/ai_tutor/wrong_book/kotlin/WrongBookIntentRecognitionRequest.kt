/*
 * Wraps one image for intent recognition; this field is non-null and has no default.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookIntentRecognitionRequest(
    @SerializedName("image")
    var image: Image
) : Serializable
