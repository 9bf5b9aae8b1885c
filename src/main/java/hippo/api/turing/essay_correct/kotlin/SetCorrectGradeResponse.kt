/*
 * Response carrying only a required statusInfo, serialized under status_info, with no payload of
 * its own.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetCorrectGradeResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
