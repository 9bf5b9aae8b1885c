/*
 * Lists tutor entrances under sparse integer codes in three bands: 0 to 4, 11 to 13 and 101 to
 * 102. Each code is used as the Gson name and as the findByValue key.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TutorEntranceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    LiveTutorTabNewQuery(1),
    @SerializedName("2")
    LiveTutorTabNotConsumeHistory(2),
    @SerializedName("3")
    History(3),
    @SerializedName("4")
    Banner(4),
    /**
     * Codes jump from 4 to 11 here, so ordinal and code differ from this constant on:
     * ResultPageActionbar has ordinal 5 but code 11.
     */
    @SerializedName("11")
    ResultPageActionbar(11),
    @SerializedName("12")
    ResultPageQaEntrance(12),
    @SerializedName("13")
    WrongBook(13),
    @SerializedName("101")
    DoubaoSuggest(101),
    @SerializedName("102")
    DoubaoActionbarPage(102);

    companion object {
        /**
         * Codes in the gaps, such as 5 or 100, return null.
         */
        @JvmStatic
        fun findByValue(v: Int) : TutorEntranceType? = when (v) {
            0 -> Unknown
            1 -> LiveTutorTabNewQuery
            2 -> LiveTutorTabNotConsumeHistory
            3 -> History
            4 -> Banner
            11 -> ResultPageActionbar
            12 -> ResultPageQaEntrance
            13 -> WrongBook
            101 -> DoubaoSuggest
            102 -> DoubaoActionbarPage
            else -> null
        }
    }
}
