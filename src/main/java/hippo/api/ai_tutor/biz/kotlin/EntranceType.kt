/*
 * Lists the entrances 0 to 8 a tutor query can start from; the per-constant comments name the
 * request fields each entrance expects, which this enum does not enforce. findByValue and the Gson
 * digit names convert raw codes.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EntranceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    // 1、搜索框固定入口，请传 SearchLabel
    @SerializedName("1")
    SearchFixed(1),
    // 2、搜索框携带信息主动推荐入口，请传 SearchReferBase 和 SearchLabel
    @SerializedName("2")
    SearchWithRefer(2),
    // 3、wiki固定入口，请传 SearchRefer
    @SerializedName("3")
    WikiFixed(3),
    // 4、PPT 固定入口，请传 SearchRefer
    @SerializedName("4")
    PptFixed(4),
    // 5、搜索框携带模块信息主动推荐入口，请传 SearchLabel 和 ModuleId
    @SerializedName("5")
    SearchWithModule(5),
    // 6、刷题巩固计划线问线的入口 不用传内容和模块
    @SerializedName("6")
    SearchWithLine(6),
    // 7、外挂题号的取题逻辑
    @SerializedName("7")
    OuterRecQues(7),
    // 8、问答 V3.0版本，不用传内容和模块
    @SerializedName("8")
    QaV3(8);
    

    companion object {
        /**
         * Returns null for codes outside 0 to 8, while 0 maps to Unknown, so callers can tell an
         * unset entrance from an unlisted one.
         */
        @JvmStatic
        fun findByValue(value: Int): EntranceType? = when (value) {
            0 -> EntranceType.Unknown
            1 -> EntranceType.SearchFixed
            2 -> EntranceType.SearchWithRefer
            3 -> EntranceType.WikiFixed
            4 -> EntranceType.PptFixed
            5 -> EntranceType.SearchWithModule
            6 -> EntranceType.SearchWithLine
            7 -> EntranceType.OuterRecQues
            8 -> EntranceType.QaV3
            else -> null
        }
    }

}
