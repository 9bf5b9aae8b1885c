package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Paging uses either offset and limit or the cursor pair, as selected by useCursor. cursorId and
 * cursorTimestamp are separate fields, so set them together.
 */
data class WritingRecordListRequest (
    /**
     * offset，及传统的页码<br>
     */
    @SerializedName("offset")
    var offset: Long? = null,

    /**
     * 每页数量<br>
     */
    @SerializedName("limit")
    var limit: Long? = null,

    /**
     * 学科<br>
     */
    @SerializedName("subject")
    var subject: Subject? = null,

    /**
     * 是否使用cursor 判断条件<br>
     * true 使用cursor 判断条件<br>
     * false 使用offset 判断条件
     */
    @SerializedName("use_cursor")
    var useCursor: Boolean? = null,

    /**
     * cursor id 游标id<br>
     */
    @SerializedName("cursor_id")
    var cursorId: Long? = null,

    /**
     * cursor timestamp 游标时间戳<br>
     */
    @SerializedName("cursor_timestamp")
    var cursorTimestamp: Long? = null,


) : Serializable
