/*
 * Carries an audit result, its description and a temporary key, serialized by Gson under
 * snake_case names.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All three fields are nullable with null defaults, so any absent key stays null.
 */
data class ImageReqDataAfterDetection(
    @SerializedName("is_audit_pass")
    var isAuditPass: Boolean? = null,
    @SerializedName("audit_desc")
    var auditDesc: String? = null,
    @SerializedName("temp_unique_key")
    var tempUniqueKey: String? = null
): Serializable
