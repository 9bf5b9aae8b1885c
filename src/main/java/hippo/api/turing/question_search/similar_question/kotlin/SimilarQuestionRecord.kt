/*
 * Describes one similar question as Gson reads it from snake_case JSON: the origin detection,
 * search and result ids, its position, text, tags, status and stream fields. Tags reuse
 * SimilarQuestionTag, the same type SimilarQuestionTagContent holds, and similarQuestionRecordId
 * matches the key in SimilarQuestionPrintInfo.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fifteen properties are nullable with null defaults, so a no-argument constructor exists and
 * equals, hashCode and copy cover every field.
 */
data class SimilarQuestionRecord (
    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId:Long?=null,
    
    @SerializedName("source_type")
    var sourceType: SourceType?=null,
    
    @SerializedName("origin_question_detection_id")
    var originQuestionDetectionId:Long?=null,
    
    @SerializedName("origin_question_search_id")
    var originQuestionSearchId:Long?=null,
    
    @SerializedName("origin_question_result_id")
    var originQuestionResultId:Long?=null,
    
    @SerializedName("idx")
    var idx:Int?=null,
    
    @SerializedName("similar_question_text")
    var similarQuestionText:String?=null,
    
    @SerializedName("similar_question_tags")
    var similarQuestionTags: List<SimilarQuestionTag>?=null,
    
    @SerializedName("similar_question_status")
    var similarQuestionStatus: SimilarQuestionStatus?=null,
    
    @SerializedName("solve_status")
    var solveStatus:Boolean?=null,
    
    @SerializedName("stream_start_time")
    var streamStartTime:Long?=null,
    
    @SerializedName("stream_key")
    var streamKey:String?=null,
    
    @SerializedName("detection_id")
    var detectionId:Long?=null,
    
    @SerializedName("search_id")
    var searchId:Long?=null,
    
    @SerializedName("create_time")
    var createTime:Long?=null
    
):Serializable
