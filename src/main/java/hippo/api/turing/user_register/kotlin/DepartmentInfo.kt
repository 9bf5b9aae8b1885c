/*
 * Bundles a Department value with a name string and a list of GradeInfo entries, read from the
 * JSON keys department, name and grade_list.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.Department
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DepartmentInfo(
    @SerializedName("department")
    var department: Department,
    @SerializedName("name")
    var name: String,
    @SerializedName("grade_list")
    var gradeList: List<GradeInfo>
) : Serializable
