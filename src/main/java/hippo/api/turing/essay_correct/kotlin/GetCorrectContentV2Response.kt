/*
 * Response listing CorrectUnit entries under correct_unit_list together with StatusInfo; both are
 * required constructor arguments with no defaults.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.kotlin.CorrectUnit
import java.io.Serializable

data class GetCorrectContentV2Response (
    @SerializedName("correct_unit_list")
    var correctUnitList: MutableList<CorrectUnit>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
