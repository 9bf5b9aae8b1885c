/*
 * Represents one grade tab, giving its display name and value plus the textbook versions listed
 * under it, mapped by Gson to snake_case keys.
 */
package hippo.service.common.sync_essay_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GradeTabEntity(
    @SerializedName("grade_name")
    var gradeName: String,    //年级
    @SerializedName("grade_val")
    var gradeVal: Long,       //年级value
    @SerializedName("version_entites")
    var versionEntites: List<GradeVersionEntity> //年级对应版别列表
) : Serializable
