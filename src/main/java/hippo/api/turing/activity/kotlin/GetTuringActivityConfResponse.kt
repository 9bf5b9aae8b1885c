/*
 * Serializable reply with per-activity configuration blocks and a status block.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both config blocks default to null, so a reply may carry either, both or neither.
 */
data class GetTuringActivityConfResponse(
    @SerializedName("new_year_25_conf")
    var newYear25Conf: TuringActivityNewYear25Conf? = null,
    @SerializedName("gao_kao_25_conf")
    var gaoKao25Conf: TuringActivityGaoKao25Conf? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
