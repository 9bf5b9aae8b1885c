/*
 * Parameters for submitting one candidate, identified by uniqKey and optionally tagged with
 * detection, subject and source details.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * uniqKey is required; subject and detectionType are plain integers, while sourceType uses the
 * WrongBookV2SourceType type.
 */
data class SubmitCandidateParam(
    // candidate_uniq_key
    @SerializedName("uniq_key")
    var uniqKey: String, // @gotags: json:"uniq_key"
    @SerializedName("detection_id")
    var detectionId: Long? = null, // @gotags: json:"detection_id"
    @SerializedName("detection_type")
    var detectionType: Int? = null, // @gotags: json:"detection_type"
    @SerializedName("subject")
    var subject: Int? = null, // @gotags: json:"subject"
    @SerializedName("source_type")
    var sourceType: WrongBookV2SourceType? = null, // @gotags: json:"source_type"
    ) : Serializable
