/*
 * Holds one user's report entry as a Gson-mapped Serializable bean, with each property bound to
 * the snake_case JSON key in its @SerializedName.
 */
package hippo.api.turing.report.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a no-argument constructor exists and keys
 * missing from the JSON stay null.
 */
data class UserItem(
    @SerializedName("images")
    var images: List<Image>? = null,
    @SerializedName("subject")
    var subject: Int? = null,
    @SerializedName("source_type")
    var sourceType: SourceType? = null,
    @SerializedName("school_year")
    var schoolYear: Int? = null,
    @SerializedName("grade")
    var grade: Int? = null,
    @SerializedName("exam_type")
    var examType: Int? = null,
    @SerializedName("areas")
    var areas: List<AreaInfo>? = null,
    @SerializedName("school_name")
    var schoolName: String? = null,
    @SerializedName("school_code")
    var schoolCode: Long? = null,
    @SerializedName("exam_name")
    var examName: String? = null
) : Serializable
