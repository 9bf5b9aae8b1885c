/*
 * Serializable wrapper holding one optional WrongBookImageAddInput under the JSON key
 * "image_input", which is null by default.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookOtherInput(
  /** 输入图像源 */
  @SerializedName("image_input") var imageInput: WrongBookImageAddInput? = null,
) : Serializable
