package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent

import java.io.Serializable

/**
 * tab 下重新搜题的入参
 */
data class LiveTutorTabNewQueryParams(
    /** 重新查询类型*/
    @SerializedName("query_type")
    var queryType: Int,
    /** 框选内容*/
    @SerializedName("create_detection_content")
    var createDetectionContent: CreateDetectionContent? = null,
    /** 改题目 id*/
    @SerializedName("relate_detection_ids")
    var relateDetectionIds: List<Long>? = null,
    /** 用户输入的文本*/
    @SerializedName("user_text_query")
    var userTextQuery: String? = null,
    /** 产品化查询 id*/
    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null
) : Serializable
