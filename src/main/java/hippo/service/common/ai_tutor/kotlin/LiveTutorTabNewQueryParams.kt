/*
 * Carries a query request as JSON with snake_case keys. queryType is the only required property;
 * every other property is nullable and defaults to null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent

import java.io.Serializable

/**
 * relateDetectionIds is a MutableList, so whoever holds the instance can add or remove ids in
 * place. A null list and an empty list remain distinct values.
 */
data class LiveTutorTabNewQueryParams(

    /**
     * 用于辨别查询子类别
     */
    @SerializedName("query_type")
    var queryType: Int,

    @SerializedName("create_detection_content")
    var createDetectionContent: CreateDetectionContent? = null,

    @SerializedName("relate_detection_ids")
    var relateDetectionIds: MutableList<Long>? = null,

    /**
     * query text from user input
     */
    @SerializedName("user_text_query")
    var userTextQuery: String? = null,

    @SerializedName("fixed_query_id")
    var fixedQueryId: Long? = null

) : Serializable
