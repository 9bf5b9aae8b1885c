/*
 * Wraps one optional grade for JSON; a missing key leaves it null.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishParams(
    @SerializedName("grade")
    var grade: Int? = null,
) : Serializable
