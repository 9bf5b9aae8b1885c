/*
 * Lists operation codes for question paper content. Gson maps the JSON names "0" to "3" onto the
 * constants, and findByValue does the same for ints.
 */
package hippo.consts.exercise_consts.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionPaperContentOperateType
(val value: Int) {

  @SerializedName(value = "0") Unknown(0),

  @SerializedName(value = "1") Append(1),

  @SerializedName(value = "2") Overwrite(2),

  @SerializedName(value = "3") End(3);
  companion object {
    @JvmStatic
    fun findByValue(value: Int): QuestionPaperContentOperateType? {
      when (value) {
        0 -> return QuestionPaperContentOperateType.Unknown
        1 -> return QuestionPaperContentOperateType.Append
        2 -> return QuestionPaperContentOperateType.Overwrite
        3 -> return QuestionPaperContentOperateType.End
        else -> {}
      }
      // Unknown codes give null, and Gson likewise yields null when it reads a name that is not
      // listed.
      return null
    }
  }

}
