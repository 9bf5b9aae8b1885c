/*
 * Carries a detection id, AuditStatus and StatusInfo as required constructor parameters with no
 * defaults, keyed for Gson by snake_case names.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionCorrectResponse (
	@SerializedName("detection_id") var detectionId: Long
	,
	@SerializedName("audit_status") 
	var auditStatus: AuditStatus
	,
	@SerializedName("status_info") 
	var statusInfo: StatusInfo
	

): Serializable
