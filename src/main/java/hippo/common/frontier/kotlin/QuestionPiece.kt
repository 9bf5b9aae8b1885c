package hippo.common.frontier.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import com.bytedance.ocr.base.kotlin.Point
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is non-null in Kotlin, yet Gson can leave any of them null when its key is absent,
 * so check box, resultIds and correctContent before use. Point, SearchStatus, Subject, Department
 * and CorrectContent must all be Serializable, or serializing this throws
 * NotSerializableException.
 */
data class QuestionPiece(
        /**
         * 切片id
         */
        @SerializedName("piece_id")
        var pieceId: Long,

        /**
         * 切片图片url
         */
        @SerializedName("url")
        var url: String,

        /**
         * 切片区域的顶点
         */
        @SerializedName("box")
        var box: List<Point>,

        /**
         * 检测id
         */
        @SerializedName("detection_id")
        var detectionId: Long,

        /**
         * 创建时间戳
         */
        @SerializedName("create_time")
        var createTime: Long,

        /**
         * 搜索结果id列表
         */
        @SerializedName("result_ids")
        var resultIds: List<Long>,

        /**
         * 搜索状态
         */
        @SerializedName("search_status")
        var searchStatus: SearchStatus,

        /**
         * 题目学科
         */
        @SerializedName("subject")
        var subject: Subject,

        /**
         * 题目学段
         */
        @SerializedName("department")
        var department: Department,

        /**
         * 批改内容
         */
        @SerializedName("correct_content")
        var correctContent: CorrectContent,

        /**
         * 搜题类型
         */
        @SerializedName("search_type")
        var searchType: Long
) : Serializable
