/*
 * Gson-mapped request that names, by its uuid, which picture translation's status to fetch.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPicTranslateStatusRequest (
    @SerializedName("uuid")
    var uuid: String,
): Serializable
