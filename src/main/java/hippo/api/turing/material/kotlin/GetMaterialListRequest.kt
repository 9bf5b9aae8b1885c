/*
 * Describes the query body for fetching a list of material cards, with each Kotlin property bound
 * by Gson's SerializedName to a snake_case JSON key.
 */
package hippo.api.turing.material.kotlin

import com.bytedance.rpc.model.kotlin.MaterialStyleType
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Grade
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a caller can set only the filters it needs;
 * limit is a Long and wordPeriod is a list of Ints.
 */
data class GetMaterialListRequest(
    @SerializedName("l1_kind_tag")
    var l1KindTag: String? = null,
    @SerializedName("l2_kind_tag")
    var l2KindTag: String? = null,
    @SerializedName("grade_options")
    var gradeOptions: List<Grade>? = null,
    @SerializedName("style_type_options")
    var styleTypeOptions: List<MaterialStyleType>? = null,
    @SerializedName("word_period")
    var wordPeriod: List<Int>? = null,
    @SerializedName("department_options")
    var departmentOptions: List<Department>? = null,
    @SerializedName("limit")
    var limit: Long? = null
) : Serializable
