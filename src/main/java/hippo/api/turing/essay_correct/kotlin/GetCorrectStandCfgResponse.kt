/*
 * Response returning a mutable list of CorrectStandCfg under correct_stand_cfg_list, with
 * StatusInfo; neither has a default value.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCorrectStandCfgResponse (
    @SerializedName("correct_stand_cfg_list")
    var correctStandCfgList: MutableList<CorrectStandCfg>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
