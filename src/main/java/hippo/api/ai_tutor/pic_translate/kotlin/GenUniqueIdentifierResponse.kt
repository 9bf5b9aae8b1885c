/*
 * Serializable Gson response that returns a generated identifier as a Long together with
 * StatusInfo. Neither field is declared nullable.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenUniqueIdentifierResponse (

    @SerializedName("identfier_id")
    var identfierId: Long,

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
