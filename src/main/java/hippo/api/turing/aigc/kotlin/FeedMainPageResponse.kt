/*
 * Serializable page of the main feed that Gson fills from JSON, holding a list of post entries, a
 * next_cursor string and a status_info object.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so any key missing from the JSON leaves its property null and
 * callers must check before use.
 */
data class FeedMainPageResponse(
    @SerializedName("feed_post_info_list")
    var feedPostInfoList: List<FeedPostInfo>? = null,               // 帖子列表
    @SerializedName("next_cursor")
    var nextCursor: String? = null,               // 分页cursor
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null,               // 处理状态
) : Serializable
