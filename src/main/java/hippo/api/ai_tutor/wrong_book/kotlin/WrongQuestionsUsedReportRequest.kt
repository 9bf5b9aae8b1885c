package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 上报部分成功使用的题目
 *
 */
data class WrongQuestionsUsedReportRequest(
    // search ids
    @SerializedName("search_ids")
    var searchIds: List<Long>
): Serializable
