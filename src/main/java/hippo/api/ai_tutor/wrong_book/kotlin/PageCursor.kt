/*
 * Serializable paging position mapped to snake_case JSON by Gson; all three fields are nullable
 * and default to null.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

data class PageCursor(
        @SerializedName("create_time")
        var createTime: Long? = null,
        @SerializedName("search_id")
        var searchId: Long? = null,
        @SerializedName("forward")
        var forward: Boolean? = null):java.io.Serializable{
}
