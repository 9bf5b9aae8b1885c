/*
 * Carries a search's ID, result type and status as plain numbers under snake_case JSON keys.
 */
package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionQuestionSearch(
    //搜索ID
    @SerializedName("search_id")
    var searchId: Long,

    //搜索结果类型
    @SerializedName("result_type")
    var resultType: Int,

    //状态
    @SerializedName("status")
    var status:Int
):Serializable
