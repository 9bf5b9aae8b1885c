package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 创建习卷
 */
data class CreateQuestionPaperResponse(
  @SerializedName(value = "question_paper_id")
  var questionPaperId : Long,
  @SerializedName(value = "stream_key")
  var streamKey: String,
  @SerializedName(value = "status_info")
  var statusInfo: StatusInfo,
): Serializable
