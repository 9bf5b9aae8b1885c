/*
 * Models one question-search result item that Gson maps to and from JSON, with each property bound
 * to a snake_case key through @SerializedName. Every property is a nullable var that defaults to
 * null, so an absent key leaves its property null and callers must null-check before use. The
 * similar_items list holds further SearchItemResult values, so a result can nest its similar
 * questions recursively.
 */
package hippo.api.common.question_search_common.kotlin

import com.edu.k12.hippo.model.kotlin.VideoInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all 24 properties, including the nested
 * similarItems list. Each Boolean? has three states: for isOrigin, true means the original
 * question, false a similar one, and null that the key was missing. Because every parameter has a
 * default, Kotlin also emits a no-argument constructor. Java serialization of an instance succeeds
 * only if every non-null object it references is Serializable too.
 */
data class SearchItemResult(
        /**
         * 题目结果的唯一标识
         */
        @SerializedName("result_id") var resultId: Long? = null,
        /**
         * 题库题目id
         */
        @SerializedName("item_id") var itemId: Long? = null,
        /**
         * 题干
         */
        @SerializedName("stem") var stem: String? = null,
        /**
         * 答案
         */
        @SerializedName("answer") var answer: String? = null,
        /**
         * 答案解析
         */
        @SerializedName("answer_analysis") var answerAnalysis: String? = null,
        /**
         * 视频讲解
         */
        @SerializedName("video_info") var videoInfo: VideoInfo? = null,
        /**
         * 是否原题（false：相似题，true：原题）
         */
        @SerializedName("is_origin") var isOrigin: Boolean? = null,
        /**
         * 题目二级品类信息
         */
        @SerializedName("tab_name") var tabName: ItemNameInfo? = null,
        /**
         * 搜促问入口
         */
        @SerializedName("has_qa_entrance") var hasQaEntrance: Boolean? = null,
        /**
         * 讲解入口
         */
        @SerializedName("entrance") var entrance: ExplanationEntrance? = null,
        /**
         * 知识点维基
         */
        @SerializedName("point_wiki") var pointWiki: List<Wiki>? = null,
        /**
         * 答案解析维基
         */
        @SerializedName("answer_wiki") var answerWiki: List<Wiki>? = null,
        /**
         * faq气泡
         */
        @SerializedName("faq_bubble") var faqBubble: List<FaqBubble>? = null,
        /**
         * 对话id
         */
        @SerializedName("conversation_id") var conversationId: Long? = null,
        /**
         * 题目结果状态
         */
        @SerializedName("status") var status: ItemResultStatus? = null,
        /**
         * 是否有解析
         */
        @SerializedName("has_analysis") var hasAnalysis: Boolean? = null,
        /**
         * 问一问入口状态
         */
        @SerializedName("qa_entrance_status") var qaEntranceStatus: QaEntranceStatus? = null,
        @SerializedName("similar_items") var similarItems: List<SearchItemResult>? = null,
        @SerializedName("result_type") var resultType: ResultType? = null,
        /**
         * 当前题目查询得到的答案长度
         */
        @SerializedName("answer_len") var answerLen: Long? = null,
        /**
         * 当前题目是否可以模型解
         */
        @SerializedName("can_llm_solved") var canLlmSolved: Boolean? = null,
        /**
         * 当前题目是否有引导性问答
         */
        @SerializedName("has_guide_qa") var hasGuideQa: Boolean? = null,
        /**
         * 题目是否存在缺陷
         */
        @SerializedName("is_defective") var isDefective: Boolean? = null,
        /**
         * 题目答案是否已规划
         */
        @SerializedName("is_planned") var isPlanned: Boolean? = null
) : Serializable
