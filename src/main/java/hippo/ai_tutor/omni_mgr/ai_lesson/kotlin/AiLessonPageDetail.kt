/*
 * Describes one page of a lesson, with its section index and titles, its index in the lesson and
 * its list of parts, each field nullable and keyed by its SerializedName.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Section fields sit on each page, so pages of one section each carry their own copy of the same
 * index and titles.
 */
@RpcKeep
data class AiLessonPageDetail (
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
    var partList: List<AiLessonPagePartDetail>? = null,
    ): Serializable {
}
