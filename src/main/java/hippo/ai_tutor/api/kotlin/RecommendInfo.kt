/*
 * Gson-mapped, Serializable record of one recommended content item: its id, integer type and
 * intention codes, its text, and a need_search flag.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecommendInfo(
        @SerializedName("content_id")
        var contentId: Long,
        @SerializedName("content_type")
        var contentType: Int,
        @SerializedName("intention")
        var intention: Int,
        @SerializedName("content")
        var content: String,
        //是否需要搜索
        @SerializedName("need_search")
        var needSearch: Boolean
)  : Serializable {
}
