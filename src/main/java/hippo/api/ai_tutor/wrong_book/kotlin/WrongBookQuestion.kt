/*
 * Holds one wrong-book question entry as a mutable, Java-serializable record whose properties Gson
 * maps to snake_case JSON keys such as search_id and item_img_url.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName

import hippo.api.common.turing_tag_common.kotlin.TuringTag

import java.io.Serializable

/**
 * Eight properties have no default and must be passed on construction: searchId, detectionId,
 * subject, source, addTime, usedCount, resultId and similarItemIdList; all the others default to
 * null. As a data class, equals, hashCode, toString and copy use every constructor property, so
 * changing any var or list after storing an instance in a hash-based collection changes its hash.
 * copy is shallow, so similarItemIdList and turingTags stay shared with the copy. Java
 * serialization of an instance also needs Subject, Grade, Term, TuringTag and the other referenced
 * types to be serializable.
 */
data class WrongBookQuestion (

    /** 搜索id */
    @SerializedName("search_id")
    var searchId: Long,

    /** 题目识别ID */
    @SerializedName("detection_id")
    var detectionId: Long,

    /** 学科 */
    @SerializedName("subject")
    var subject: Subject,

    /** 错题来源 */
    @SerializedName("source")
    var source: WrongBookQuestionSource,

    /** 切片URL */
    @SerializedName("item_img_url")
    var itemImgUrl: String? = null,

    /** 题目文本内容 */
    @SerializedName("item_content")
    var itemContent: String? = null,

    /** 题目答案 */
    @SerializedName("answer")
    var answer: String? = null,

    /** 加入错题集时间戳 */
    @SerializedName("add_time")
    var addTime: Long,

    @SerializedName("item_id")
    var itemId: Long? = null,

    /** 已答次数 */
    @SerializedName("used_count")
    var usedCount: Long,

    /** 所处题册的id */
    @SerializedName("mental_idx")
    var mentalIdx: Long? = null,

    /** 题目解析 */
    @SerializedName("analysis")
    var analysis: String? = null,

    /** 题目scaling */
    @SerializedName("scaling")
    var scaling: Double? = null,

    /** 题目解答标签 */
    @SerializedName("result_id")
    var resultId: Long,

    /** 相似题 */
    @SerializedName("similar_item_id_list")
    var similarItemIdList: MutableList<Long>,

    /** 是否显示新题标签 */
    @SerializedName("is_new_question_result")
    var isNewQuestionResult: Boolean? = null,

    /** 题目标签 */
    @SerializedName("turing_tags")
    var turingTags: MutableList<TuringTag>? = null,

    /** 年级 */
    @SerializedName("grade")
    var grade: Grade? = null,

    /** 学期 */
    @SerializedName("term")
    var term: Term? = null,

    /** 是否选中 */
    @SerializedName("mark")
    var mark: Boolean? = null,

    /** 是否是口算题 */
    @SerializedName("is_mental_calc")
    var isMentalCalc: Boolean? = null,

    /** 试题的展示类型 */
    @SerializedName("display_type")
    var displayType: StemDisplayType? = null,

    /** 题目知识点 */
    @SerializedName("knowledge_point_tag_info")
    var knowledgePointTagInfo: KnowledgePointTag? = null,

    /** 正确的次数 */
    @SerializedName("correct_count")
    var correctCount: Long? = null,

    /** 错误的次数 */
    @SerializedName("wrong_count")
    var wrongCount: Long? = null,

    /** 题册的id */
    @SerializedName("book_id")
    var bookId: Long? = null

) : Serializable
