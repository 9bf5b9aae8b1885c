/*
 * Lists the integer-coded stem display types; Gson stores each one as its quoted number, such as
 * "2" for Image.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StemDisplayType(val value: Int) {
	@SerializedName("0")
	Unknown(0),
	@SerializedName("1")
	Text(1),
	@SerializedName("2")
	Image(2)
	;

	companion object ValueLookup {
        /**
         * An unrecognized int, such as 5, returns null, so callers must handle a missing type.
         */
        fun resolve(type: Int): StemDisplayType? {
            when (type) {
                0 -> return Unknown
                1 -> return Text
                2 -> return Image
                else -> return null
            }
        }

        @JvmStatic
        fun findByValue(type: Int): StemDisplayType? {
            return resolve(type)
        }
    }
}
