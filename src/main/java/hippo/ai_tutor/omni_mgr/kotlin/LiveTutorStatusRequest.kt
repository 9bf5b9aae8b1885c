/*
 * Wraps a single optional TutorParam under the "tutor_param" key as the status request body.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveTutorStatusRequest(
    @SerializedName("tutor_param")
    var tutorParam: TutorParam?= null
): Serializable {
}
