/*
 * Carries the parameters of a wrong-book question history query as a Gson-mapped, Serializable
 * data class. It repeats all seven filter fields of WrongBookQuestionFilterParam under the same
 * JSON keys. It adds a subject, a search-id filter, flags that shape the response, snapshot,
 * knowledge-point and book ids, and both offset/limit and cursor paging fields.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only needRecommend and usedCount lack defaults, so every construction must pass them. Because of
 * them Kotlin generates no no-argument constructor. Every other field is nullable and defaults to
 * null.
 */
data class WrongBookQuestionHistoryRequest (
    @SerializedName("subject")
    var subject: Subject? = null,
    @SerializedName("source")
    var source: WrongBookQuestionSource? = null,
    @SerializedName("start_time")
    var startTime: Long? = null,
    @SerializedName("end_time")
    var endTime: Long? = null,
    @SerializedName("filter_search_ids")
    var filterSearchIds: List<Long>? = null,

    @SerializedName("need_recommend")
    var needRecommend: Boolean,
    @SerializedName("used_count")
    var usedCount: WrongQuestionUsedCount,

    @SerializedName("need_subject_header")
    var needSubjectHeader: Boolean? = null,
    @SerializedName("only_count")
    var onlyCount: Boolean? = null,
    @SerializedName("is_detail_page")
    var isDetailPage: Boolean? = null,

    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("term")
    var term: Term? = null,
    @SerializedName("user_turing_tags")
    var userTuringTags: List<Long>? = null,
    @SerializedName("mark")
    var mark: Boolean? = null,

    @SerializedName("snapshot_id")
    var snapshotId: String? = null,
    @SerializedName("third_level_knowledge_point_id")
    var thirdLevelKnowledgePointId: Long? = null,
    @SerializedName("book_id")
    var bookId: Long? = null,
    @SerializedName("offset")
    var offset: Int? = null,
    @SerializedName("limit")
    var limit: Int? = null,
    @SerializedName("cursor")
    var cursor: PageCursor? = null,
): Serializable
