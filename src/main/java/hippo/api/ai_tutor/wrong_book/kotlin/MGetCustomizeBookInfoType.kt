/*
 * Defines the integer-coded info types, and the companion maps a raw int back to its constant.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MGetCustomizeBookInfoType(val value: Int) {
	/**
	 * Gson writes this constant as the JSON string "0", not as the name Unknown or the bare number
	 * 0.
	 */
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	OnlyId(1),
	@SerializedName("2")
	WholeBook(2)
	;

	companion object ValueLookup {
        fun resolve(type: Int): MGetCustomizeBookInfoType? {
            when (type) {
                0 -> return Unknown
                1 -> return OnlyId
                2 -> return WholeBook
                else -> return null
            }
        }

        @JvmStatic
        fun findByValue(type: Int): MGetCustomizeBookInfoType? {
            return resolve(type)
        }
    }
}
