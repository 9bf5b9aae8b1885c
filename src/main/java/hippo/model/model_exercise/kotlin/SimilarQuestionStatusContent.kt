package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

import hippo.consts.exercise_consts.kotlin.QuestionPaperStatus

import java.io.Serializable

/**
* 构造题目状态
* 构造错误码
*/
data class SimilarQuestionStatusContent(

    /**
    * 构造题目状态
    */
    @SerializedName("status")
    var status: QuestionPaperStatus? = null,

    @SerializedName("desc")
    var desc: String? = null,

    /**
    * 构造错误码
    */
    @SerializedName("error_code")
    var errorCode: Int? = null

) : Serializable
