/*
 * Pairs each PopupScene with an Int code from 1 to 4, which Gson writes as the @SerializedName
 * string and fromValue maps back.
 */
package hippo.api.turing.user_popup.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PopupScene(val value: Int) {
    @SerializedName("1")
    PHOTO_SEARCH(1),
    @SerializedName("2")
    PHOTO_SEARCH_CORRECT(2),
    @SerializedName("3")
    CONVERSATION(3),
    @SerializedName("4")
    ESSAY_WRITING(4),
    ;
    companion object {
        /**
         * There is no constant for 0, so fromValue(0) returns null, just like fromValue(5).
         */
        fun fromValue(value: Int): PopupScene? = when (value) {
            1 -> PHOTO_SEARCH
            2 -> PHOTO_SEARCH_CORRECT
            3 -> CONVERSATION
            4 -> ESSAY_WRITING
            else -> null
        }
        @JvmStatic
        fun findByValue(value: Int): PopupScene? = fromValue(value)
    }
}
