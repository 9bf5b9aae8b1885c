/*
 * Holds one question inside an uploaded exercise: its content, expected and given answers, image
 * URIs, correctness flag and position.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * answers and userAnswers are three levels of nested string lists, so Gson writes them as nested
 * JSON arrays.
 */
data class UploadOralCalExerciseItem (
    @SerializedName("catalog_id")var catalogId:String,
    @SerializedName("base_point_id")var basePointId:Long,
    @SerializedName("item_content")var itemContent:String,
    @SerializedName("answers")var answers:List<List<List<String>>>,
    @SerializedName("tips")var tips:String,
    @SerializedName("user_answers")var userAnswers:List<List<List<String>>>,
    @SerializedName("image_uris")var imageUris:List<String>,
    @SerializedName("is_correct")var isCorrect:Boolean,
    @SerializedName("index")var index:Int
):Serializable
