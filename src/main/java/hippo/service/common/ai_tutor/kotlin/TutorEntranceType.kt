/*
 * Defines the entry points a tutoring request can come from, as Int-coded constants that Gson
 * writes as digit strings. Codes are grouped in three ranges: 0 to 4, 11 to 13, and 101 to 102.
 * Every other number has no constant, and fromValue returns null for it. The companion's lookup is
 * hand-written, so every new constant needs a case there as well as a matching @SerializedName.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 &#124; # 老3.0品类 &#124; 品类新功能（句分、词分朗读）&#124; 搞懂了 &#124; 找答案 &#124;答疑 &#124;
  &#124; --- &#124; --- &#124; --- &#124; --- &#124; --- &#124;
  &#124; **TutorTab** &#124; HFHR2-P &#124; HFHR2-C &#124; **TopicQA**  &#124; **TopicQA** &#124;
 **TopicQA** &#124;
  &#124; **挂件** &#124; LFAI4S-P &#124; LFAI4S-C &#124; **AISolution** &#124; **IntelligentQA** &#124; **pushFAQ** &#124;
  * TutorEntranceType
 * 区分不同的入口设计，不同入口下用户截题会有不同的体验路径
 */
@RpcKeep
enum class TutorEntranceType(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *TutorTab 通用query 有次数消耗
     */
    @SerializedName("1")
    LiveTutorTabNewQuery(1),

    /**
     *TutorTab 不消耗次数历史query
     */
    @SerializedName("2")
    LiveTutorTabNotConsumeHistory(2),

    /**
     *历史记录
     */
    @SerializedName("3")
    History(3),

    /**
     *Banner
     */
    @SerializedName("4")
    Banner(4),

    /**
     *结果页 actionbar 入口
     */
    @SerializedName("11")
    ResultPageActionbar(11),

    /**
     *结果页 答疑入口
     */
    @SerializedName("12")
    ResultPageQaEntrance(12),

    /**
     *错题本入口
     */
    @SerializedName("13")
    WrongBook(13),

    /**
     * This constant has no description. It opens the 101 range, and its serialized name "101" must
     * stay equal to its value.
     */
    @SerializedName("101")
    DoubaoSuggest(101),

    /**
     *Doubao 底栏 actionbarPage
     */
    @SerializedName("102")
    DoubaoActionbarPage(102);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): TutorEntranceType? = TutorEntranceType.fromValue(value);

        /**
         * Lookup uses explicit cases across the ranges. 12 returns ResultPageQaEntrance, while 5
         * or 14 returns null because those codes lie in gaps between ranges.
         */
        fun fromValue(value: Int): TutorEntranceType? {
            return when (value) {
                0 -> TutorEntranceType.Unknown
                1 -> TutorEntranceType.LiveTutorTabNewQuery
                2 -> TutorEntranceType.LiveTutorTabNotConsumeHistory
                3 -> TutorEntranceType.History
                4 -> TutorEntranceType.Banner
                11 -> TutorEntranceType.ResultPageActionbar
                12 -> TutorEntranceType.ResultPageQaEntrance
                13 -> TutorEntranceType.WrongBook
                // 101 and 102 are the only codes above 13. 100 and 103 both return null.
                101 -> TutorEntranceType.DoubaoSuggest
                102 -> TutorEntranceType.DoubaoActionbarPage
                else -> {
                    null
                }
            }
        }
    }
}
