/*
 * Asks to fetch or create the question result for one detection, given by detectionId and
 * operationType. Every other field is optional and supplies context such as search content, grade,
 * certify status, related detections and cache use.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key for relateDetectionIds is relate_detection_Ids with a capital I, so the payload
 * must use that exact casing; changing the annotation changes the wire format.
 */
data class GetOrCreateDetectionQuestionRequest (
    @SerializedName("detection_id")
    var detectionId: Long, // 检测id

    @SerializedName("operation_type")
    var operationType: OperationType, // 操作类型

    @SerializedName("result_page_type")
    var resultPageType: ResultPageType? = null, // 目标页面

    @SerializedName("create_detection_content")
    var createDetectionContent: CreateDetectionContent? = null, // 创建搜图搜题时的请求内容信息

    @SerializedName("is_retry")
    var isRetry: Boolean? = null, // 是否重试

    @SerializedName("relate_detection_Ids")
    var relateDetectionIds: List<Long>? = null, // 关联的检测id

    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null, // 是否为新的答案结果

    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId: Long? = null, // 如果是相似题目，相似题目的记录id

    @SerializedName("certify_status")
    var certifyStatus: CertifyStatusType? = null, // 认证状态

    @SerializedName("user_grade")
    var userGrade: Grade? = null, // 学生年级

    @SerializedName("use_cache")
    var useCache: Boolean? = null, // 是否使用缓存结果

    ): Serializable
