/*
 * Carries the result of a question detection call as a Gson-mapped, Java-serializable record:
 * detected question boxes and questions grouped in nested lists, image variants as strings, intent
 * and subject codes, and trace and status data. Only traceId and statusInfo must be given when it
 * is built in Kotlin, and every other field defaults to null.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.ocr.base.kotlin.RpcErrorCode
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionDetectionResponse(
    @SerializedName("TraceId") var traceId: String,
    @SerializedName("RpcCode") var rpcCode: RpcErrorCode? = null,
    @SerializedName("ElapsedTime") var elapsedTime: Int? = null,
    @SerializedName("QuestionBoxes") var questionBoxes: List<List<QuestionPoly>>? = null,
    @SerializedName("Questions") var questions: List<List<CvQuestion>>? = null,
    // 题目图片
    @SerializedName("QuestionImages") var questionImages: List<List<String>>? = null,
    // 正中间的框的index
    @SerializedName("CentralBoxIndexList") var centralBoxIndexList: List<Int>? = null,
    // 图片方向
    @SerializedName("image_orientation") var imageOrientation: Int? = null,
    // 去除手写部分之后的图片
    @SerializedName("HandWrittenRemovalBase64") var handWrittenRemovalBase64: String? = null,
    @SerializedName("isStorageBase64") var isStorageBase64: Boolean? = null,
    @SerializedName("ImageDewarpBase64") var imageDewarpBase64: String? = null,
    // 检测后的图片数据
    @SerializedName("image_datas_after_detection") var imageDatasAfterDetection: List<ImageReqDataAfterDetection>? = null,
    // 识别的意图类型
    @SerializedName("intent_types") var intentTypes: List<Int>? = null,
    @SerializedName("intent_extra_info") var intentExtraInfo: IntentExtraInfo? = null,
    // 科目
    @SerializedName("subject") var subject: Int? = null,
    @SerializedName("department") var department: Int? = null,
    @SerializedName("subject_extra_info") var subjectExtraInfo: SubjectExtraInfo? = null,
    @SerializedName("customize_book_id") var customizeBookId: Long? = null,
    // 检测唯一id
    @SerializedName("detection_id") var detectionId: Long? = null,
    @SerializedName("wrong_question_tag_test") var wrongQuestionTagTest: Boolean? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
