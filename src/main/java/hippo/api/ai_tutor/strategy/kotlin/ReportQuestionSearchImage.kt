/*
 * Links a detection id to its lists of images and search content; every field is nullable,
 * defaults to null, and Gson reads and writes it under the snake_case key shown.
 */
package hippo.api.ai_tutor.strategy.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchContent
import java.io.Serializable

data class ReportQuestionSearchImage (
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("images")
    var images: List<Image>? = null,
    @SerializedName("search_content")
    var searchContent: List<SearchContent>? = null,
): Serializable
