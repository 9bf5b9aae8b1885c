/*
 * Optional request fields, named for Gson, that pair a detection id with an ImageSelectPolicy;
 * both default to null and the class is Serializable.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class WrongBookOriginalImageInput(
  @SerializedName("detection_id") var detectionId: Long? = null,
  /** 输入图片数据选择策略 */
  @SerializedName("image_select_policy") var imageSelectPolicy: ImageSelectPolicy? = null,
) : Serializable
