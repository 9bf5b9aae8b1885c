/*
 * Requests one wrong-book operation, chosen by operateType, on the question identified by
 * searchId; subject, detectionId, source and mentalCalculation are optional and stay null unless
 * set.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * mentalCalculation carries a full MentalCalculationQuestionDetail for a mental-calculation
 * question, and Gson's default settings omit any field left null.
 */
data class OperateWrongBookQuestionRequest(
    @SerializedName("operate_type")
    var operateType: WrongBookOperateType,
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("subject")
    var subject: Subject? = null,
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("mental_calculation") //速算请求体
    var mentalCalculation: MentalCalculationQuestionDetail? = null,
    @SerializedName("source")
        var source: WrongBookQuestionSource? = null
) : Serializable
