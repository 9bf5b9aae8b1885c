/*
 * Carries stem, answer and analysis text for one similar question, linked to SimilarQuestionRecord
 * by record id.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Absent JSON keys leave properties null.
 */
data class SimilarQuestionPrintInfo (
    @SerializedName("similar_question_record_id")
    var similarQuestionRecordId:Long?=null,
    
    @SerializedName("stem")
    var stem:String?=null,
    
    @SerializedName("answer")
    var answer:String?=null,
    
    @SerializedName("analysis")
    var analysis:String?=null

):Serializable
