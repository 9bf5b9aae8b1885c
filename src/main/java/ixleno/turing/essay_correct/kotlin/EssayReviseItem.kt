/*
 * Holds one essay revision suggestion that Gson fills from snake_case JSON keys: the change type,
 * the original passage and the advice, plus optional position fields.
 */
package ixleno.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.CnEssayModifyType

data class EssayReviseItem(
    @SerializedName("modify_type")
    var modifyType: CnEssayModifyType,//修改类型
    @SerializedName("origin_content")
    var originContent: String,//原始段落
    @SerializedName("revise_advice")
    var reviseAdvice: String,//润色，建议
    @SerializedName("start")
    var start: Long? = null,//段落开始
    @SerializedName("length")
    var length: Int? = null,//段落长度
    @SerializedName("coordinates")
    var coordinates: List<Char>? = null //坐标信息
)
