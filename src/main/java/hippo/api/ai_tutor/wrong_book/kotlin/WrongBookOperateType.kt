/*
 * Lists wrong-book operations, which Gson writes as numeric strings, and maps integer codes back
 * to constants.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WrongBookOperateType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Add(1),
    @SerializedName("2")
    Update(2);

    companion object {
        /**
         * Returns null for any code other than 0, 1 or 2, so callers must handle unknown values.
         */
        @JvmStatic
        fun findByValue(value: Int): WrongBookOperateType? {
            return when (value) {
                0 -> Unknown
                1 -> Add
                2 -> Update
                else -> null
            }
        }
    }
}
