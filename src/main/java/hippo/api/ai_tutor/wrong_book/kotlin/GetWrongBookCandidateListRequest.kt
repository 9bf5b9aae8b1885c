/*
 * Filters for one page of questions that could join the wrong book. The caller picks the source
 * types, whether to keep only wrong answers, and whether to skip questions already added. On
 * follow-up calls it also passes the cursor from the previous page.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetWrongBookCandidateListRequest(

    /**
     * "加载更多"依据
     * 由上次返回的cursor_id再次传入该请求
     * 不传时侯为从头开始搜索
     */
    @SerializedName("cursor_id")
    var cursorId: Long? = null,

    /**
     * 期望的题目来源
     */
    @SerializedName("source_types")
    var sourceTypes: List<WrongBookV2SourceType>,

    /**
     * 是否只返回错题
     * - true，只返回错题
     * - false，正误题都返回
     */
    @SerializedName("only_wrong_question")
    var onlyWrongQuestion: Boolean,

    /**
     * 过滤已添加到题本的题目
     * - true，过滤已经添加的题目
     * - false，不过滤
     */
    @SerializedName("filter_added_question")
    var filterAddedQuestion: Boolean,

): Serializable
