/*
 * Lists the integer-coded recommend scenes; Gson reads and writes each one as its quoted number,
 * not its name.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RecommendScene(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	LastWeek(1),
	@SerializedName("2")
	AiSelect(2)
	;

	companion object ValueLookup {
        /**
         * Matches the int against 0 to 2; any other value, such as -1 or 3, yields null instead of
         * throwing.
         */
        fun resolve(type: Int): RecommendScene? {
            when (type) {
                0 -> return Unknown
                1 -> return LastWeek
                2 -> return AiSelect
                else -> return null
            }
        }

        @JvmStatic
        fun findByValue(type: Int): RecommendScene? {
            return resolve(type)
        }
    }
}
