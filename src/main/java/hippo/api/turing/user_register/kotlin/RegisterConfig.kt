/*
 * Groups a list of DepartmentInfo entries with a needUpgrade flag. Both are required constructor
 * arguments without defaults.
 */
package hippo.api.turing.user_register.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegisterConfig(
        @SerializedName(value = "department")
        var department: List<DepartmentInfo>,
        @SerializedName(value = "need_upgrade")
        var needUpgrade: Boolean
) : Serializable
