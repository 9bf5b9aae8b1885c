/*
 * Serializable paging request for the main feed, holding an optional page size and an optional
 * cursor string, both mapped by Gson.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedMainPageRequest(
    @SerializedName("limit")
    var limit: Int? = null,               // 分页大小
    @SerializedName("cursor")
    var cursor: String? = null,               // 分页cursor
) : Serializable
