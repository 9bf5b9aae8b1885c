package hippo.model.model_exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
* 构造题目
*/
data class SimilarQuestionStemContent(

    @SerializedName("stem")
    var stem: String? = null

) : Serializable
