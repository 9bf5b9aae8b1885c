/*
 * Response for the tag panel, carrying its elements, a default term and grade, and a status, each
 * under a Gson key name.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.edu.k12.hippo.model.kotlin.Term
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields but the status are nullable and default to null.
 */
data class GetWrongQuestionTagPanelResp(
    @SerializedName("panel_elements")
    var panelElements: MutableList<WrongQuestionTagPanelElement>? = null,
    @SerializedName("default_term")
    var defaultTerm: Term? = null,
    @SerializedName("default_grade")
    var defaultGrade: Grade? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
