/*
 * Sends a batch of LiveTutorRecord entries under the non-null "records" key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModifyLiveTutorRecordStatusRequest(
    @SerializedName("records")
    var records: List<LiveTutorRecord>
): Serializable
