/*
 * Gson-mapped, Java-serializable record of one generated question: its content, category and
 * knowledge point id, with answers held as strings nested three lists deep.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenItem(
    /*
    题目内容
     */
    @SerializedName("item_content") var itemContent: String,

    /*
    答案列表
     */
    @SerializedName("answers") var answers: List<List<List<String>>>,

    /*
    题目类别
     */
    @SerializedName("catalog") var catalog: String,

    /*
    知识点ID
     */
    @SerializedName("point_id") var pointId: Long
): Serializable
