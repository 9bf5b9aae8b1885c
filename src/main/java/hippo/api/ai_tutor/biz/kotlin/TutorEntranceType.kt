/*
 * Maps where a tutor session was entered to constants whose codes fall in three groups, 1 to 4, 11
 * to 13 and 101 to 102, leaving gaps such as 5 to 10 unmapped. Gson uses each digit name, so
 * WrongBook is written as "13".
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TutorEntranceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    // AI 问答 tab 新增 query
    @SerializedName("1")
    LiveTutorTabNewQuery(1),
    // AI 问答 tab 未消费历史
    @SerializedName("2")
    LiveTutorTabNotConsumeHistory(2),
    // AI 问答历史列表
    @SerializedName("3")
    History(3),
    // AI 问答 Banner
    @SerializedName("4")
    Banner(4),
    // 查看结果 actionbar 入口
    @SerializedName("11")
    ResultPageActionbar(11),
    // 题数 0 问答入口
    @SerializedName("12")
    ResultPageQaEntrance(12),
    // 错题本
    @SerializedName("13")
    WrongBook(13),
    // 豆包落地页 suggest
    @SerializedName("101")
    DoubaoSuggest(101),
    // 豆包落地页 actionbar
    @SerializedName("102")
    DoubaoActionbarPage(102);
    

    companion object {
        /**
         * Returns null for any gap code, for example 5, 14 or 100, and for anything above 102.
         */
        @JvmStatic
        fun findByValue(value: Int): TutorEntranceType? = when (value) {
            0 -> TutorEntranceType.Unknown
            1 -> TutorEntranceType.LiveTutorTabNewQuery
            2 -> TutorEntranceType.LiveTutorTabNotConsumeHistory
            3 -> TutorEntranceType.History
            4 -> TutorEntranceType.Banner
            // The when lists 101 and 102 before 11 to 13; branch order does not change results,
            // since each code matches exactly one branch.
            101 -> TutorEntranceType.DoubaoSuggest
            102 -> TutorEntranceType.DoubaoActionbarPage
            11 -> TutorEntranceType.ResultPageActionbar
            12 -> TutorEntranceType.ResultPageQaEntrance
            13 -> TutorEntranceType.WrongBook
            else -> null
        }
    }

}
