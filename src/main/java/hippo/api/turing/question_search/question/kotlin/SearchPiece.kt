package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchStatus

import java.io.Serializable

//单次搜索模型
data class SearchPiece(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("search_type")
    var searchType: QuestionSearchType,//搜索类型
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("pos")
    var pos: List<SubImagePos>,
    @SerializedName("image")
    var image: Image,
    @SerializedName("result_ids")
    var resultIds:List<Long>,//结果id列表
    @SerializedName("search_status")
    var searchStatus: SearchStatus,//搜索状态
    @SerializedName("subject")
    var subject: Subject,
    @SerializedName("department")
    var department: Department,
) : Serializable
