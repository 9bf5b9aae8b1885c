/*
 * Describes one mental-calculation question, with its search ids, item metadata, tags, grade,
 * term, subject and knowledge points, as Gson maps it to snake_case JSON. It is the detail carried
 * by MentalCalculationWrongQuestionDetailResponse and by OperateWrongBookQuestionRequest.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.bytedance.rpc.model.kotlin.ItemMetaInfo
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName

import hippo.api.common.turing_tag_common.kotlin.TuringTag

import java.io.Serializable

/**
 * searchId, idx, mentalCalculationSearchId, itemMetaInfo and knowledgePoints have no defaults, so
 * Kotlin callers must pass them, while the rest default to null. Gson builds instances without the
 * constructor, so a missing JSON key can still leave a non-null property null.
 */
data class MentalCalculationQuestionDetail(
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("idx")
    var idx: Long,
    //主速算索引id
    @SerializedName("mental_calculation_search_id")
    var mentalCalculationSearchId: Long,
    @SerializedName("item_meta_info")
    var itemMetaInfo: ItemMetaInfo,
    @SerializedName("turing_tag_list")
    var turingTagList: List<TuringTag>? = null,
    @SerializedName("grade")
    var grade: Grade? = null,
    @SerializedName("term")
    var term: Term? = null,
    @SerializedName("mark")
    var mark: Boolean? = null,
    @SerializedName("subject")
    var subject: Subject? = null,

    @SerializedName("knowledge_points")
    var knowledgePoints: List<KnowledgePoint>,

    @SerializedName("customize_book_id")
    var customizeBookId: Long? = null

) : Serializable
