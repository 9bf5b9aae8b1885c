/*
 * Asks for knowledge-point clusters among one subject's wrong-book questions, narrowed by a filter
 * and optionally by one customized book.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cursor field uses the same JSON key as the cursor returned in
 * GetKnowledgePointClusterListResponse, and both optional ids default to null.
 */
data class GetKnowledgePointClusterListRequest (
    @SerializedName("subject") var subject: Subject,
    @SerializedName("filter_param") var filterParam: WrongBookQuestionFilterParam,
    @SerializedName("customize_book_id") var customizeBookId: Long?= null,
    @SerializedName("cursor_knowledge_tree_id") var cursorKnowledgeTreeId: Long?= null
):Serializable
