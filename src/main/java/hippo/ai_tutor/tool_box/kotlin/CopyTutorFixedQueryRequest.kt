/*
 * Request body for copying one fixed-query item to a spot named by another query id, sent as Gson
 * snake_case fields.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CopyTutorFixedQueryRequest(

        /**
         * 被复制的项的 query id
         */
        @SerializedName("src_query_id")
        var srcQueryId: Long,

        /**
         * 复制内容的目标 query id，query_id = -1 代表插入在最前面
         */
        @SerializedName("dst_query_id")
        var dstQueryId: Long
) : Serializable
