/*
 * Topic query filtered by grade, SpokenEnglishType, DifficultyLevel and topic id. Gson writes each
 * enum by constant name unless that constant has a SerializedName.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishTopicsRequest(
    @SerializedName("grade")
    var grade: Int,
    @SerializedName("type")
    var type: SpokenEnglishType,
    @SerializedName("difficulty_level")
    var difficultyLevel: DifficultyLevel,
    @SerializedName("topic_id")
    var topicId: Long
) : Serializable
