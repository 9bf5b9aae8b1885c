/*
 * Describes one lesson page decoded by Gson: its section index and titles, its page index and its
 * parts. Every field defaults to null, so any key missing from the JSON stays null.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonPageDetail(
    @SerializedName("page_id")
    var pageId: Long? = null,
    @SerializedName("section_index")
    var sectionIndex: Int? = null,
    @SerializedName("section_title")
    var sectionTitle: String? = null,
    @SerializedName("section_sub_title")
    var sectionSubTitle: String? = null,
    @SerializedName("page_index")
    var pageIndex: Int? = null,
    @SerializedName("part_list")
    var partList: List<AiLessonPagePartDetail>? = null
) : Serializable
