/*
 * Maps the integer codes 0, 1 and 2 to tutor states, and Gson matches the same codes through the
 * SerializedName strings.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LiveTutorStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    /**
     * 加载中
     */
    @SerializedName("1")
    Loading(1),
    /**
     * 直播讲题中
     */
    @SerializedName("2")
    Tutoring(2);

    companion object {
        /**
         * Returns null for any code outside 0 to 2; for example, find(3) gives null.
         */
        fun find(i: Int): LiveTutorStatus? {
            return when(i) {
                0 -> Unknown
                1 -> Loading
                2 -> Tutoring
                else -> null
            }
        }

        /**
         * Exposes the same lookup to Java as a static method.
         */
        @JvmStatic
        fun findByValue(i: Int): LiveTutorStatus? {
            return find(i)
        }
    }
}
