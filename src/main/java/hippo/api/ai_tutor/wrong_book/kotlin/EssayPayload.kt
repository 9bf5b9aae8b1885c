/*
 * Holds an essay title and body as required non-null strings under matching JSON keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class EssayPayload(
  @SerializedName("title")
  var title: String,
  @SerializedName("body")
  var body: String
) : Serializable
