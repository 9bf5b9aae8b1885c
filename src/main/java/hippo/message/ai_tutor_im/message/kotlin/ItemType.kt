/*
 * Names item kinds by numeric code, serialized by Gson as the code's text and resolved from a raw
 * Int by findByValue, which returns null for any unlisted code.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemType(val value: Int) {

    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Text(1),

    @SerializedName("2")
    Video(2),

    @SerializedName("3")
    Image(3),

    @SerializedName("4")
    Divid(4),

    /**
     * Codes jump from 4 to 11, so 5 through 10 have no constant and findByValue returns null for
     * them.
     */
    @SerializedName("11")
    FAQ(11),

    @SerializedName("12")
    WIKI(12),

    @SerializedName("13")
    ReAns(13),

    @SerializedName("14")
    Neither(14),

    @SerializedName("15")
    Violation(15),

    @SerializedName("16")
    Loading(16),

    @SerializedName("17")
    WIKIAns(17),

    /**
     * Code 18 is skipped, so Hint has value 19 while its ordinal is 12.
     */
    @SerializedName("19")
    Hint(19),

    @SerializedName("20")
    FollowUp(20),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemType? = when(value) {
            0 -> Unknown
            1 -> Text
            2 -> Video
            3 -> Image
            4 -> Divid
            11 -> FAQ
            12 -> WIKI
            13 -> ReAns
            14 -> Neither
            15 -> Violation
            16 -> Loading
            17 -> WIKIAns
            19 -> Hint
            20 -> FollowUp
            else -> null
        }
    }
}
