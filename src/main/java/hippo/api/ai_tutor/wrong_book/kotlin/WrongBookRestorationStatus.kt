/*
 * Restoration status enum whose Int codes 0 to 3 match the string serialized names that Gson reads
 * and writes.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookRestorationStatus(val value: Int) {
  @SerializedName("0") Unknown(0),
  @SerializedName("1") Restoring(1),
  @SerializedName("2") Success(2),
  @SerializedName("3") Fail(3),
  ;

  companion object {
      /**
       * Maps codes back to constants: findByValue(2) gives Success, while 4 or -1 gives null.
       */
      @JvmStatic
      fun findByValue(value: Int) =
          when (value) {
            0 -> Unknown
            1 -> Restoring
            2 -> Success
            3 -> Fail
            else -> null
          }
  }
}
