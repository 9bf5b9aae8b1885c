/*
 * Holds the show_red_pot flag and the recommend_nums count, plus status info, each read from its
 * snake_case key.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWrongBookQuestionsRedPotResponse (

    //是否有可以加入题本的题目
    @SerializedName("show_red_pot")
    var showRedPot: Boolean,

    //最近一天的可加入错题数量
    @SerializedName("recommend_nums")
    var recommendNums: Long,

    @SerializedName("status_info")
    var statusInfo: StatusInfo,

): Serializable
