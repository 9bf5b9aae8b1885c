/*
 * Lists the display codes 0 to 5. Gson matches the SerializedName string and findByValue matches
 * the Int value, so both must agree for each constant.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AnswerDisplayType(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  NoNeedGen(1),
  @SerializedName("2")
  Loading(2),
  @SerializedName("3")
  Normal(3),
  @SerializedName("4")
  NeedReShoot(4),
  @SerializedName("5")
  SeeAnalysis(5);

  companion object {
    /**
     * The six branches cover 0 to 5 exactly, so findByValue(6) falls to else and returns null.
     * Callers must handle that null because the return type is nullable.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> NoNeedGen
        2 -> Loading
        3 -> Normal
        4 -> NeedReShoot
        5 -> SeeAnalysis
        else -> null
    }
  }
}
