/*
 * Carries the learner's grade for a spoken English request under the JSON key grade.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishParams(
    /**
     * 年级
     */
    @SerializedName("grade")
    var grade: Int? = null
) : Serializable
