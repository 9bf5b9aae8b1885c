/*
 * Holds one piece linked to a detection through detectionId, with its image URL, its position as a
 * list of points, search settings and status, and optional results, correction and sub-item data.
 * It is a Serializable data class that Gson maps to snake_case JSON keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.ocr.base.kotlin.Point
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

import java.io.Serializable


data class QuestionPiece(
        @SerializedName(value = "piece_id") var pieceId: Long,
        @SerializedName(value = "url") var url: String,
        @SerializedName(value = "pos") var pos: List<Point>,
        @SerializedName(value = "detection_id") var detectionId: Long,
        @SerializedName(value = "create_time") var createTime: Long,
        @SerializedName(value = "result_ids") var resultIds: List<Long>? = null,
        @SerializedName(value = "search_status") var searchStatus: SearchStatus,
        @SerializedName(value = "subject") var subject: Subject,
        @SerializedName(value = "department") var department: Department,
        @SerializedName(value = "search_type") var searchType: QuestionSearchType,
        @SerializedName(value = "search_content") var searchContent: SearchContent,
        @SerializedName(value = "correct_content") var correctContent: CorrectContent? = null,
        @SerializedName(value = "conversation_id") var conversationId: Long? = null,
        @SerializedName(value = "in_wrong_book") var inWrongBook: Boolean? = null,
        @SerializedName(value = "hw_removal_img") var hwRemovalImg: Image? = null,
        @SerializedName(value = "search_results") var searchResults: List<QuestionPieceSearchResult>? = null,
        @SerializedName(value = "mental_calc_info") var mentalCalcInfo: List<QuestionPieceSubItem>? = null):Serializable
