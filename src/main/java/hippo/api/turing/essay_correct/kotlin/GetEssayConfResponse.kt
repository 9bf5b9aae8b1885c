/*
 * Response holding an optional EssayFbConf under essay_fb_conf, which defaults to null, beside a
 * required StatusInfo.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayConfResponse (
    @SerializedName("essay_fb_conf")
    var essayFbConf: EssayFbConf? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
