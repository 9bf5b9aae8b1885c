package hippo.api.common.ai_tutor_common.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.SchoolClass
import com.edu.k12.hippo.model.kotlin.SchoolGradeInfo
import com.edu.k12.hippo.model.kotlin.SchoolOrgInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 学生信息
 *
 * @param uid Uid
 * @param name 名字
 * @param avatarUrl 头像Url
 * @param schoolOrgInfo 校区信息
 * @param gradeInfo 年级信息
 * @param classInfo 班级信息
 */
data class StudentInfo(
    @SerializedName("uid") var uid: Long,
    @SerializedName("name") var name: String,
    @SerializedName("avatar_url") var avatarUrl: Image,
    @SerializedName("school_org_info") var schoolOrgInfo: SchoolOrgInfo? = null,
    @SerializedName("grade_info") var gradeInfo: SchoolGradeInfo? = null,
    @SerializedName("class_info") var classInfo: SchoolClass? = null
) : Serializable
