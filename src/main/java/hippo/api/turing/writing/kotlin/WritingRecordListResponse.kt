/*
 * Carries one page of a writing-record list back to the client, with Gson field names for JSON. It
 * holds the page's records, a total count, a has-more flag, status information, and nullable
 * next-cursor id and timestamp for requesting the following page.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Callers building this in Kotlin must supply recordList, total, hasMore and statusInfo, since
 * they have no defaults, while both next-cursor fields default to null.
 */
data class WritingRecordListResponse (
    /**
     * 写作混排列表<br>
     * record_list 写作混排列表 <br>
     *
     *  * 新版本，混合写作记录和圈题写作，一次性返回给前端<br>
     * 
     *  * 兼容老版本，只返回写作记录列表<br>
     */
    @SerializedName("record_list")
    var recordList: MutableList<WritingRecord?>,

    /**
     * 总写作记录数<br>
     * total 总写作记录数 <br>
     *
     *  * 新版本，混排总数量<br>
     * 
     *  * 兼容老数据，写作记录总数量<br>
     */
    @SerializedName("total")
    var total: Int,

    /**
     * 后面是否有更多
     */
    @SerializedName("has_more")
    var hasMore: Boolean,

    /**
     * 下一页的cursor id<br>
     */
    @SerializedName("next_cursor_id")
    var nextCursorId: Long? = null,

    /**
     * 下一页的cursor timestamp<br>
     */
    @SerializedName("next_cursor_timestamp")
    var nextCursorTimestamp: Long? = null,

    /**
     * 状态信息
     */
    @SerializedName("status_info")
    var statusInfo: StatusInfo,


) : Serializable
