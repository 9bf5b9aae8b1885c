/*
 * Wraps an essay input in one of two nullable forms, an image add input or a collected input; Gson
 * binds each to its own key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookEssayInput(
	@SerializedName("image_input")
	var imageInput: WrongBookImageAddInput? = null,

	@SerializedName("collected_input")
	var collectedInput: WrongBookEssayCollectedInput? = null,
): Serializable {
}
