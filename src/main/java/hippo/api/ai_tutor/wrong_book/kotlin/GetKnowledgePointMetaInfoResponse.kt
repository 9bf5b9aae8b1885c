/*
 * Reply naming the subjects for which knowledge points can be displayed, along with the call's
 * status.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class GetKnowledgePointMetaInfoResponse (
    @SerializedName("support_knowledge_point_display_subjects") var supportKnowledgePointDisplaySubjects: List<Subject>,
    @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
