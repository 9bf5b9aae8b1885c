package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Wrong Question v2 Home Response Model
 *
 */
data class WrongBookV2HomeResponse(
    // header 数据值
    @SerializedName("header")
    var header: WrongBookV2HomeHeader? = null,

    // 学科专属错题本
    @SerializedName("subject_books")
    var subjectBooks: List<SubjectBook>? = null,

    // 实验信息
    @SerializedName("experiment_info")
    var experimentInfo: WrongBookV2ExperimentInfo,

    // 状态信息
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
